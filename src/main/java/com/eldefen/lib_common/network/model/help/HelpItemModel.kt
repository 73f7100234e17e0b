package com.eldefen.lib_common.network.model.help

/** A help topic and its questions. */
class HelpItemModel(var name: String = "", var help: List<HelpChildModel>? = null)

/**
 * Missing keys leave title and right as empty strings, never null.
 */
class HelpChildModel(var title: String = "", var right: String = "")
