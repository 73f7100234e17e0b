package com.eldefen.lib_common.event

/** A store was added to or removed from the user's collection. */
class CollectionChangedEvent
