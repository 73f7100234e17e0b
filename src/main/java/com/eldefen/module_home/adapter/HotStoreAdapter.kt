/*
 * Fills item_hot_store rows for a list of StoreItemModel. convert sets the divider, store name,
 * rebate, logo and child click targets, then fills up to two deal panels, left_discount and
 * right_discount, which hold the same child ids. The deal count picks the case: two or more fill
 * both panels with deals 0 and 1, exactly one fills only the left panel, and none or null hides
 * both. Inside a panel, a sale price above zero shows sale and was prices, otherwise the discount
 * text. Rows are recycled, so every case sets each panel's visibility again.
 */
package com.eldefen.module_home.adapter

import android.app.Activity
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.eldefen.lib_common.imageload.ImageLoader2
import com.eldefen.lib_common.network.model.store.StoreItemModel
import com.eldefen.lib_common.util.MoneyUtils
import com.eldefen.lib_common.widget.GcbImageView
import com.eldefen.module_home.R

/**
 * 热门商店列表适配器，每个商店最多显示两个优惠
 *
 */
class HotStoreAdapter(private val activity: Activity?, list: List<StoreItemModel>) : BaseQuickAdapter<StoreItemModel, BaseViewHolder>(R.layout.item_hot_store, list) {


    /**
     * The divider is hidden only for the last data item: with 5 stores, positions 0 to 3 show it
     * and position 4 does not; setVisible(false) makes it INVISIBLE, so its space stays.
     */
    override fun convert(helper: BaseViewHolder, item: StoreItemModel) {
        //添加线
        helper.setVisible(R.id.view_line, helper.adapterPosition != data.size - 1)
        // Each of these five child views reports taps through the adapter's item-child click
        // listener, so the host tells cover, name, rebate and each deal panel apart by view id.
        helper.setText(R.id.tv_store_name, item.name)
                .setText(R.id.tv_store_cash_back, item.rebate)
                .addOnClickListener(R.id.left_discount)
                .addOnClickListener(R.id.right_discount)
                .addOnClickListener(R.id.iv_store_cover)
                .addOnClickListener(R.id.tv_store_name)
                .addOnClickListener(R.id.tv_store_cash_back)
        ImageLoader2.displayFitCenter(item.store_logo,
                imageView = helper.getView<GcbImageView>(R.id.iv_store_cover))
        // A null or empty deal list goes to the else branch at the end; any other list is split by
        // size into the two-panel and one-panel cases.
        if (item.deal != null && item.deal!!.isNotEmpty()) {
            // Two or more deals: only indexes 0 and 1 are shown, e.g. a store with 4 deals still
            // fills just the left and right panels.
            if (item.deal!!.size > 1) {
                //左侧的显示
                helper.setVisible(R.id.left_discount, true)
                // apply makes this panel the receiver, so findViewById inside searches only within
                // left_discount and cannot reach the same ids in right_discount.
                helper.getView<View>(R.id.left_discount).apply {
                    //商品标题
                    findViewById<TextView>(R.id.tv_discount_title).apply {
                        text = item.deal!![0].title
                    }
                    //商品价格
                    if (item.deal!![0].sale_price.toFloat() > 0) {
                        //有价格，无折扣
                        findViewById<TextView>(R.id.tv_discount_price).apply {
                            // Price mode: sale_price and was_price are both passed to
                            // MoneyUtils.formatMoney with the deal's currency, the was price
                            // struck through, and the discount text is hidden.
                            text = MoneyUtils.formatMoney(item.deal!![0].sale_price, item.deal!![0].currency)
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_discount_origin_price).apply {
                            text = MoneyUtils.formatMoney(item.deal!![0].was_price, item.deal!![0].currency)
                            // The strike-through is added to the paint's other flags.
                            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_discount_discount).apply {
                            visibility = View.GONE
                        }
                    } else {
                        //已知有折扣，无价格
                        findViewById<TextView>(R.id.tv_discount_price).apply {
                            // Discount mode: a sale price of 0 or less hides both prices, so a
                            // recycled panel that last showed a price loses it.
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_discount_origin_price).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_discount_discount).apply {

                            visibility = View.VISIBLE
                            text = item.deal!![0].discount
                        }
                    }

                    //商品封面图
                    ImageLoader2.displayFitCenter(item.deal!![0].img,
                            imageView = helper.getView<View>(R.id.left_discount).findViewById<GcbImageView>(R.id.iv_discount_cover))
                }

                //右侧的显示
                helper.setVisible(R.id.right_discount, true)
                // The right panel repeats the left panel's steps for deal index 1, reading the
                // same child ids under right_discount.
                helper.getView<View>(R.id.right_discount).apply {

                    //商品标题
                    findViewById<TextView>(R.id.tv_discount_title).apply {
                        text = item.deal!![1].title
                    }
                    //商品价格
                    if (item.deal!![1].sale_price.toFloat() > 0) {
                        //有价格，无折扣
                        findViewById<TextView>(R.id.tv_discount_price).apply {
                            // Same price rule as the left panel, applied to the second deal's
                            // sale_price, was_price and currency.
                            text = MoneyUtils.formatMoney(item.deal!![1].sale_price, item.deal!![1].currency)
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_discount_origin_price).apply {
                            text = MoneyUtils.formatMoney(item.deal!![1].was_price, item.deal!![1].currency)
                            // The flag is OR-ed in and never cleared here, so once set on this
                            // recycled TextView it stays; the origin price is always shown struck
                            // through.
                            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_discount_discount).apply {
                            visibility = View.GONE
                        }
                    } else {
                        //已知有折扣，无价格
                        findViewById<TextView>(R.id.tv_discount_price).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_discount_origin_price).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_discount_discount).apply {

                            visibility = View.VISIBLE
                            text = item.deal!![1].discount
                        }
                    }

                    //商品封面图
                    ImageLoader2.displayFitCenter(item.deal!![1].img,
                            imageView = helper.getView<View>(R.id.right_discount).findViewById<GcbImageView>(R.id.iv_discount_cover))
                }

            } else {
                // Exactly one deal: the left panel shows deal 0 and the right panel is made
                // INVISIBLE at the end of this branch, so it still takes up space in the row.
                helper.setVisible(R.id.left_discount, true)
                //商品封面图
                ImageLoader2.displayFitCenter(item.deal!![0].img,
                        imageView = helper.getView<View>(R.id.left_discount).findViewById<GcbImageView>(R.id.iv_discount_cover))
                //左侧的显示
                helper.getView<View>(R.id.left_discount).apply {
                    //商品标题
                    findViewById<TextView>(R.id.tv_discount_title).apply {
                        text = item.deal!![0].title
                    }
                    //商品价格
                    if (item.deal!![0].sale_price.toFloat() > 0) {
                        //有价格，无折扣
                        findViewById<TextView>(R.id.tv_discount_price).apply {
                            // Price mode for the single deal, following the same rule as the left
                            // panel in the two-deal case.
                            text = MoneyUtils.formatMoney(item.deal!![0].sale_price, item.deal!![0].currency)
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_discount_origin_price).apply {
                            text = MoneyUtils.formatMoney(item.deal!![0].was_price, item.deal!![0].currency)
                            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                            visibility = View.VISIBLE
                        }
                        findViewById<TextView>(R.id.tv_discount_discount).apply {
                            visibility = View.GONE
                        }
                    } else {
                        //已知有折扣，无价格
                        findViewById<TextView>(R.id.tv_discount_price).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_discount_origin_price).apply {
                            visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_discount_discount).apply {

                            visibility = View.VISIBLE
                            text = item.deal!![0].discount
                        }
                    }

                }
                //右侧的商品不显示
                helper.setVisible(R.id.right_discount, false)
            }
        } else {
            //没有优惠时两侧都不显示
            helper.setGone(R.id.left_discount, false)
            // setGone hides the panels as GONE where the branches above use setVisible, so the row
            // shrinks when a store has no deals.
            helper.setGone(R.id.right_discount, false)
        }

    }
}
