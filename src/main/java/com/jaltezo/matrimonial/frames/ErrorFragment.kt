/*
 * Shows an error string in a fragment's text view. newInstance stores the string in the arguments
 * under "error_str", and onViewCreated reads it back through errorStr into txt_error.
 */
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
     * Kept in the arguments, so a fragment the system recreates shows the same text.
     */
    val errorStr: String get() = requireArguments().getString("error_str")!!
    companion object {
        /**
         * This is the only path shown that sets errorStr.
         */
        fun newInstance(errorStr: String): ErrorFragment {
            val args = Bundle()
            val newFragment = ErrorFragment()
            newFragment.arguments = args
            args.putString("error_str", errorStr)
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
        // txtError is lateinit and is set only here, so using it before onViewCreated throws.
        txtError = view.findViewById(R.id.txt_error)
        txtError.setText(errorStr)
    }


}
