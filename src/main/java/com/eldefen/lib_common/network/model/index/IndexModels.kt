package com.eldefen.lib_common.network.model.index

// The index (home, adverts, uploads, banks) part of the API's models (Gson).

class IndexHelipayBankItemModel(var name: String = "", var name_en: String = "", var icon: String = "", var isSelected: Boolean = false)

/** An uploaded file: where the server keeps it. */
class upLoadItemModel(var s3_path: String = "")

/**
 * ad stays null, not empty, when the reply carries no adverts.
 */
class IndexAdvertIfModel(var ad: List<IndexAdvertItemModel>? = null)

/**
 * An empty url links nowhere, and openAdvert then opens nothing.
 */
class IndexAdvertItemModel(var img_url: String = "", var banner_title: String = "", var banner_title_two: String = "", var url: String = "")

class IndexChannelItemModel(var name: String = "", var img: String = "")
