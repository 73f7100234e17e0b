package com.eldefen.module_me.event

import com.eldefen.lib_common.network.model.appConfig.PaypalAreaModel
import com.eldefen.lib_common.network.model.user.LostOrderShowStoreItemModel

// module_me's EventBus signals, one class each.

/** The store picked for a lost-order claim. */
class SelectedStoreEvent(val store: LostOrderShowStoreItemModel)

/** The stores picked for subscription, by id. */
class SelectStoresEvent(val ids: ArrayList<Int>)

/** The country picked for PayPal. */
class PaypalAreaEvent(val area: PaypalAreaModel)

/** A payment method was saved. */
class PaymentMethodPayPalEvent

/** The selection of a collection list changed. */
class SelectChangedEvent
