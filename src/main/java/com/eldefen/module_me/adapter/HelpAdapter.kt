/*
 * Feeds an ExpandableListView with help groups and their entries from HelpItemModel. Each list
 * element is one group, and its help list holds the children; a null help list counts as zero
 * children. Group and child rows are inflated once and then reused, with a holder kept in the
 * view's tag so findViewById runs only at inflation. The last group is styled apart from the
 * others: its rows show right-hand text instead of an arrow, and its final row also shows the new
 * tag.
 */
package com.eldefen.module_me.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.eldefen.lib_common.network.model.help.HelpItemModel
import com.eldefen.module_me.R

class HelpAdapter(private var list: List<HelpItemModel>, private val context: Context) : BaseExpandableListAdapter() {

    /**
     * Returns null when the group has no help list.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return list[groupPosition].help?.get(childPosition)
    }

    /**
     * Ids are just positions, which fits hasStableIds returning false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var childViewHolder: ChildViewHolder
        var outerView: View?
        if (convertView == null) {
            childViewHolder = ChildViewHolder()
            outerView = LayoutInflater.from(context).inflate(R.layout.item_help_child, parent, false)!!
            childViewHolder.titleView = outerView!!.findViewById(R.id.tv_help_child)
            childViewHolder.newTagView = outerView!!.findViewById(R.id.tv_wx_new)
            childViewHolder.rightView = outerView!!.findViewById(R.id.tv_right)
            childViewHolder.arrowView = outerView!!.findViewById(R.id.iv_right_arrow)
            childViewHolder.lineView = outerView!!.findViewById(R.id.view_line)
            outerView!!.tag = childViewHolder
        } else {
            // A recycled row's tag is cast straight to ChildViewHolder, so child rows must only
            // come from the inflate branch above.
            childViewHolder = convertView!!.tag as ChildViewHolder
            outerView = convertView
        }
        childViewHolder.titleView?.let { it.text = list[groupPosition].help?.get(childPosition)?.title }
        childViewHolder.rightView?.let { it.text = list[groupPosition].help?.get(childPosition)?.right }
        // The divider is hidden under a group's last entry. With 3 entries, childPosition 2 gives
        // 3 == 3 and the line is gone. A null help list never matches, so the line stays visible.
        if (childPosition + 1 == list[groupPosition].help?.size) {
            childViewHolder.lineView?.visibility = View.GONE
        } else {
            childViewHolder.lineView?.visibility = View.VISIBLE
        }
        // Both branches set the new tag, the right text and the arrow, so a recycled row never
        // carries visibility over from another group.
        if (groupPosition == list.size - 1) {
            childViewHolder.rightView?.visibility = View.VISIBLE
            childViewHolder.arrowView?.visibility = View.GONE
            /*最后一组的最后一项右侧显示NEW*/
            if (childPosition + 1 == list[groupPosition].help?.size)
                childViewHolder.newTagView?.visibility = View.VISIBLE
            else
                childViewHolder.newTagView?.visibility = View.GONE
        } else {
            childViewHolder.newTagView?.visibility = View.GONE
            childViewHolder.rightView?.visibility = View.GONE
            childViewHolder.arrowView?.visibility = View.VISIBLE
        }
        return outerView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return list[groupPosition].help?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return list[groupPosition]
    }

    override fun getGroupCount(): Int {
        return list.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Uses the same inflate-or-reuse pattern as getChildView, binding only the group name.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var groupViewHolder: GroupViewHolder
        var outerView: View?
        if (convertView == null) {
            groupViewHolder = GroupViewHolder()
            outerView = LayoutInflater.from(context).inflate(R.layout.item_help_group, parent, false)!!
            groupViewHolder.nameView = outerView!!.findViewById(R.id.tv_help_group)
            outerView.tag = groupViewHolder
        } else {
            groupViewHolder = convertView!!.tag as GroupViewHolder
            outerView = convertView
        }
        groupViewHolder.nameView?.let { it.text = list[groupPosition].name }
        return outerView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Each field starts null and is filled at inflation; binding uses safe calls on every field.
     */
    inner class ChildViewHolder {
        var titleView: TextView? = null
        var newTagView: TextView? = null
        var rightView: TextView? = null
        var arrowView: ImageView? = null
        var lineView: View? = null
    }

    inner class GroupViewHolder {
        var nameView: TextView? = null
    }
}
