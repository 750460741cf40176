/*
 * A yes/no fragment whose buttons each pass a fixed tag to the host's onFragmentSuicide and do
 * nothing more, so acting on the answer and removing the fragment are both left to the host.
 */
package com.startapp.customComponents

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.startapp.R

/**
 * Asks whether to leave the editor. Its buttons hand "YES" or "NO" to the activity it is attached
 * to, which removes it.
 */
class FragmentDialogExit : Fragment() {
    private lateinit var listener: SuicidalFragmentListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement SuicidalFragmentListener, or this cast throws
        // ClassCastException as soon as the fragment attaches.
        listener = context as SuicidalFragmentListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dialog_exit, container, false)
        // The tag is the only data sent, so the host tells the two answers apart by it.
        view.findViewById<Button>(R.id.btnYes).setOnClickListener { listener.onFragmentSuicide("YES") }
        view.findViewById<Button>(R.id.btnNo).setOnClickListener { listener.onFragmentSuicide("NO") }
        return view
    }

    interface SuicidalFragmentListener {
        fun onFragmentSuicide(tag: String)
    }

    companion object {
        fun newInstance() = FragmentDialogExit()
    }
}
