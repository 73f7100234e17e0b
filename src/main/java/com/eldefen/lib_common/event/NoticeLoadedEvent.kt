package com.eldefen.lib_common.event

/** A page of notices was read: the unread count may have changed. */
class NoticeLoadedEvent
