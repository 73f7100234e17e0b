/*
 * Wraps either a section header title or one DealCateItemModel, so a sectioned list can mix
 * headers and category rows.
 */
package com.eldefen.module_home.adapter

import com.chad.library.adapter.base.entity.SectionEntity
import com.eldefen.lib_common.network.model.deal.DealCateItemModel

class CategorySectionEntity : SectionEntity<DealCateItemModel> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(t: DealCateItemModel) : super(t)
}
