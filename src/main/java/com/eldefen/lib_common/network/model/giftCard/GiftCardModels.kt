/*
 * Gson holders for gift cards: a brand's offer, and one face value that can be selected.
 */
package com.eldefen.lib_common.network.model.giftCard

class GiftCardItemModel(var brand_name: String = "", var bonus_percent: String = "", var image_url: String = "")

class GiftCardDetailFaceIfModel(var face_value: String = "", var selected: Boolean = false)
