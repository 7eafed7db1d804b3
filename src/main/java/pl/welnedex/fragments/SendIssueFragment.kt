/*
 * A form screen gathers name, email, phone and message into a SendEmail and hands it to
 * SendIssueViewModel, then reacts to what the view model reports back. The view model is obtained
 * in onCreateView, and its LiveData is observed in onViewCreated. Four observers toggle error
 * states on the input layouts, and one more handles the send result. Tapping send swaps the button
 * for a progress bar through showLoader. Each error observer and the ERROR result swap it back,
 * while SUCCESS closes the screen.
 */
package pl.welnedex.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import pl.welnedex.R
import pl.welnedex.viewmodel.SendEmail
import pl.welnedex.viewmodel.SendIssueViewModel
import pl.welnedex.viewmodel.Status

class SendIssueFragment : Fragment() {

    private lateinit var viewModel: SendIssueViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_send_issue, container, false)

        // The view model is scoped to this fragment through ViewModelProviders, so it survives
        // configuration changes. It must be assigned here because onViewCreated observes it
        // straight away.
        viewModel = ViewModelProviders.of(this).get(SendIssueViewModel::class.java)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties each observer to the view, so no callback reaches
        // a destroyed view through requireView.
        viewModel.errorNameSurname.observe(viewLifecycleOwner, Observer {
            // The error text is set on every emission, and the Boolean only decides whether it is
            // shown.
            requireView().findViewById<TextInputLayout>(R.id.issue_name_surname_layout).error = getString(R.string.name_and_surname_can_not_be_empty)
            requireView().findViewById<TextInputLayout>(R.id.issue_name_surname_layout).isErrorEnabled = it
            showLoader(false)
        })

        viewModel.errorEmail.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextInputLayout>(R.id.issue_email_layout).isErrorEnabled = it
            showLoader(false)
        })
        // Unlike the other fields, the email error text arrives as a string resource id from the
        // view model. Its visibility is driven separately by errorEmail.
        viewModel.errorEmailMessage.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextInputLayout>(R.id.issue_email_layout).error = getString(it)
            showLoader(false)
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextInputLayout>(R.id.issue_message_layout).error = getString(R.string.message_can_not_be_empty)
            requireView().findViewById<TextInputLayout>(R.id.issue_message_layout).isErrorEnabled = it
            showLoader(false)
        })

        viewModel.sendMessageResult.observe(viewLifecycleOwner, Observer {
            // Any status other than SUCCESS or ERROR is ignored, so the loader stays as it is.
            when (it) {
                Status.SUCCESS -> {
                    Toast.makeText(context, R.string.issue_was_sent_successfully, Toast.LENGTH_LONG).show()
                    // This leaves the screen by simulating a back press. The `!!` throws if the
                    // fragment is no longer attached to an activity.
                    activity!!.onBackPressed()
                }
                Status.ERROR -> {
                    Toast.makeText(context, R.string.issue_not_sent, Toast.LENGTH_LONG).show()
                    showLoader(false)
                }
                else -> {}
            }
        })

        requireView().findViewById<MaterialButton>(R.id.issue_button_send).setOnClickListener {
            // Nothing is sent unless the checkbox is ticked. Otherwise a toast is shown and the
            // loader is never started.
            if (requireView().findViewById<CheckBox>(R.id.issue_checkbox).isChecked) {
                showLoader(true)

                // All four fields are passed as raw text, including phone, and any checks are left
                // to the view model's observers above.
                viewModel.sendEmail(
                    SendEmail(
                        requireView().findViewById<TextInputEditText>(R.id.issue_name_surname).text.toString(),
                        requireView().findViewById<TextInputEditText>(R.id.issue_email).text.toString(),
                        requireView().findViewById<TextInputEditText>(R.id.issue_phone).text.toString(),
                        requireView().findViewById<TextInputEditText>(R.id.issue_message).text.toString()
                    )
                )
            } else {
                Toast.makeText(context, R.string.send_issue_error, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The progress bar and send button are never visible together, so the button cannot be tapped
     * again while a send is pending.
     */
    private fun showLoader(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<ProgressBar>(R.id.issue_progress_bar).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(R.id.issue_button_send).visibility = View.GONE
        } else {
            requireView().findViewById<ProgressBar>(R.id.issue_progress_bar).visibility = View.GONE
            requireView().findViewById<MaterialButton>(R.id.issue_button_send).visibility = View.VISIBLE
        }
    }
}
