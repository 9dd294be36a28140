package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/** Calls an exchange office: its one number goes to the dialer chooser, several are listed first. */
class PhoneController(private val context: Context) {

    fun showPhones(phones: List<String>) {
        if (phones.size == 1) {
            dial(phones[0])
        } else {
            AlertDialog.Builder(context).setItems(phones.toTypedArray()) { _, which -> dial(phones[which]) }.show()
        }
    }

    private fun dial(phone: String) =
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), null))
}
