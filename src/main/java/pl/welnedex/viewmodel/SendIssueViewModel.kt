package pl.welnedex.viewmodel

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import pl.welnedex.R

private const val TAG_SEND_ISSUE = "send_issue"

class SendIssueViewModel : ViewModel() {
    /**
     * True shows the field's error, false clears it.
     */
    val errorNameSurname = MutableLiveData<Boolean>()
    val errorEmail = MutableLiveData<Boolean>()
    val errorEmailMessage = MutableLiveData<Int>()
    val errorMessage = MutableLiveData<Boolean>()
    val sendMessageResult = MutableLiveData<Status>()

    /**
     * Every rule is checked and reported; the issue goes to the site only when all of them hold.
     * The phone is optional.
     */
    fun sendEmail(sendEmail: SendEmail) {
        val nameEmpty = sendEmail.nameAndSurname.isEmpty()
        val emailValid = Patterns.EMAIL_ADDRESS.matcher(sendEmail.email).matches()
        val messageEmpty = sendEmail.message.isEmpty()

        errorNameSurname.value = nameEmpty
        // Set before errorEmail: giving the layout an error text shows it, errorEmail may hide it.
        errorEmailMessage.value = if (sendEmail.email.isEmpty()) R.string.email_can_not_be_empty else R.string.email_is_not_valid
        errorEmail.value = !emailValid
        errorMessage.value = messageEmpty
        if (nameEmpty || !emailValid || messageEmpty) return

        AndroidNetworking.post("https://village.example/wp-json/wp/v2/issues")
            .addBodyParameter("name_surname", sendEmail.nameAndSurname)
            .addBodyParameter("email", sendEmail.email)
            .addBodyParameter("phone", sendEmail.phone)
            .addBodyParameter("message", sendEmail.message)
            .setTag(TAG_SEND_ISSUE)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    sendMessageResult.value = Status.SUCCESS
                }

                override fun onError(anError: ANError) {
                    anError.printStackTrace()
                    sendMessageResult.value = Status.ERROR
                }
            })
    }
}
