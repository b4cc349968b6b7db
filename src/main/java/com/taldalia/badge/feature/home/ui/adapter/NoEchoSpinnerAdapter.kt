package com.taldalia.badge.feature.home.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.taldalia.badge.databinding.ItemSpinnerDropdownBinding

/**
 * Spinner adapter whose closed view shows nothing: the chosen label is shown by a separate
 * TextView, so only the drop-down rows carry the labels.
 */
class NoEchoSpinnerAdapter(
    context: Context,
    private val labels: List<String>
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = labels.size

    override fun getItem(position: Int): String = labels[position]

    override fun getItemId(position: Int): Long = position.toLong()

    // 选中态不回显文字，返回一个空 View
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        convertView ?: View(parent.context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView as? TextView
            ?: ItemSpinnerDropdownBinding.inflate(inflater, parent, false).root
        row.text = labels[position]
        return row
    }
}
