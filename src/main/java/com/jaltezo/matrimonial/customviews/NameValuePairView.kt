package com.jaltezo.matrimonial.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltezo.matrimonial.R

/**
 * Label and value are read only from XML attributes, so both must be set wherever this view is
 * declared; a view made in code starts with both empty.
 */
class NameValuePairView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var txtLabel: TextView
    private var txtValue: TextView

    private var label = ""
    private var value = ""

    init {
        inflate(context, R.layout.lyt_name_value_pair, this)
        txtLabel = findViewById(R.id.txt_label)
        txtValue = findViewById(R.id.txt_value)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.NameValuePairView
            )
            // getString returns null for a missing attribute, and the !! turns that into an
            // exception during inflation.
            label = typedArray.getString(R.styleable.NameValuePairView_label)!!
            value = typedArray.getString(R.styleable.NameValuePairView_value)!!
            typedArray.recycle()
        }
        txtLabel.text = label
        txtValue.text = value
    }


    fun setLabel(str: String) {
        txtLabel.text = str
    }

    fun setValueToView(str: String) {
        txtValue.text = str
    }
}
