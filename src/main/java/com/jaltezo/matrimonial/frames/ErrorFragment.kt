package com.jaltezo.matrimonial.frames

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.jaltezo.matrimonial.R

class ErrorFragment : Fragment() {
    private lateinit var txtError: TextView
    /**
     * This value is held only on this instance, not in arguments. It must be assigned before
     * onViewCreated reads it, or the read throws.
     */
    lateinit var errorStr: String
    companion object {
        /**
         * This is the only path shown that assigns errorStr. The args bundle stays empty.
         */
        fun newInstance(errorStr: String): ErrorFragment {
            val args = Bundle()
            val newFragment = ErrorFragment()
            newFragment.arguments = args
            newFragment.errorStr = errorStr
            return newFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtError = view.findViewById(R.id.txt_error)
        txtError.setText(errorStr)
    }


}
