/*
 * Shows the main menu as a set of tiles, each opening one destination through the navigation
 * graph. The hosting activity must implement MenuFragmentListener. onAttach checks this, and the
 * fragment then tells the activity which screen is opening. onMenuLoaded fires when the menu's own
 * view is ready. Each click navigates first and then notifies the listener.
 */
package pl.welnedex.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_menu.view.*
import pl.welnedex.R

class MenuFragment : Fragment() {

    /**
     * Assigned in onAttach, which runs before any view callback, so it is set by onViewCreated and
     * in every click handler.
     */
    private lateinit var listener: MenuFragmentListener

    /**
     * There is one callback for each menu destination plus onMenuLoaded. The fragment only calls
     * them; what they do is up to the activity.
     */
    interface MenuFragmentListener {
        fun onMenuLoaded()
        fun onWarningsLoaded()
        fun onNewsLoaded()
        fun onMapLoaded()
        fun onGarbageLoaded()
        fun onSendIssueLoaded()
        fun onContactLoaded()
        fun onPrivacyPolicyLoaded()
        fun onSettingsLoaded()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throwing at attach time makes a host without the interface fail at once rather than at
        // the first click.
        if (context !is MenuFragmentListener) {
            throw RuntimeException("Activity must implement MenuFragmentListener")
        }
        listener = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs every time the view is created, including when the user comes back to the menu
        // after its view was destroyed.
        listener.onMenuLoaded()
        initViews()
    }

    private fun initViews() {
        // Each handler calls navigate before notifying the listener. The action ids must exist for
        // the menu destination in the navigation graph, otherwise navigate throws.
        requireView().menu_news.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_newsFragment)
                listener.onNewsLoaded()
            }
        })

        requireView().menu_warnings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_warningsFragment)
                listener.onWarningsLoaded()
            }
        })

        requireView().menu_garbage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_garbageFragment)
                listener.onGarbageLoaded()
            }
        })

        requireView().menu_send_issue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_sendIssueFragment)
                listener.onSendIssueLoaded()
            }
        })

        requireView().menu_contact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_contactFragment)
                listener.onContactLoaded()
            }
        })

        requireView().menu_map.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_mapFragment)
                listener.onMapLoaded()
            }
        })

        requireView().menu_privacy_policy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_privacyPolicyFragment)
                listener.onPrivacyPolicyLoaded()
            }
        })

        requireView().menu_settings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findNavController().navigate(R.id.action_menuFragment_to_settingsFragment)
                listener.onSettingsLoaded()
            }
        })

        // Six tiles get their icon and label here. The privacy policy and settings tiles get click
        // handlers above but are not set in this method.
        requireView().menu_news.setIcon(R.drawable.ic_news)
        requireView().menu_news.setText(R.string.news)

        requireView().menu_warnings.setIcon(R.drawable.ic_warning)
        requireView().menu_warnings.setText(R.string.messages_and_warnings)

        requireView().menu_garbage.setIcon(R.drawable.ic_garbage)
        requireView().menu_garbage.setText(R.string.garbage)

        requireView().menu_send_issue.setIcon(R.drawable.ic_send_issue)
        requireView().menu_send_issue.setText(R.string.send_issue)

        requireView().menu_contact.setIcon(R.drawable.ic_contact)
        requireView().menu_contact.setText(R.string.contact)

        requireView().menu_map.setIcon(R.drawable.ic_map)
        requireView().menu_map.setText(R.string.interactive_map)
    }
}
