/*
 * Shows the device code as text and as a QR image, the app version and current expiry, and lets
 * the user type or scan an unlock key. The key is checked live as it is typed. Each edit decodes
 * the key against the device code through UnlockHelper, but this only gives feedback; nothing is
 * stored until submitKey runs from the OK button or an Enter key release. submitKey writes the
 * expiry, key and plan level into the activity-scoped MainViewModel, posts an empty result under
 * REQKEYABOUT and closes the dialog. A scan result only fills the key field, so it passes through
 * the same text watcher.
 */
package app.dialog

import app.device.copyToClipboard
import app.device.createQrCodeBitmap
import app.device.getPlanType
import app.device.UnlockHelper
import app.device.formatDateTime
import app.bralavex.MainViewModel
import app.ui.binding.DialogFormBinding
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.rennevan.trusailviewer.R
import java.time.ZoneId

class AboutDialogFragment : DialogFragment(), View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Shared with the host activity and assigned in onCreate, so it is ready before onCreateView
     * and onViewCreated read it.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Set in onCreateView; every later method assumes the view already exists.
     */
    private lateinit var binding: DialogFormBinding



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ok.setOnClickListener(this)
        binding.clipboard.setOnClickListener(this)
        binding.deviceCompat.setText(
            resources.getString(R.string.compat_code, viewModel.getDeviceCode())
        )
        showQrCode(viewModel.getDeviceCode())
        dialog?.setOnKeyListener(this)
        // A stored expiry of 0 means there is no valid key, so the expired message is shown
        // instead of a date.
        val expire_date = if (viewModel.getExpireTimestamp() != 0L) {
            formatDateTime(viewModel.getExpireTimestamp(), ZoneId.systemDefault())
        } else {
            getString(R.string.expired_key_msg)
        }
        // The first version argument is a fixed string; the second comes from the device info
        // reported by the view model.
        binding.version.text =
            resources.getString(
                R.string.version_numbers,
                "3.26",
                viewModel.getDeviceInfo().getVersion(),
                expire_date,
            )
        binding.unlockKey.editText?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs on every edit, including text set by handleScanResult. A decoded value of 0
            // means the key did not decode; otherwise it is compared with the current time in
            // milliseconds.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val expire_time = UnlockHelper.decodeUnlockTimestamp(viewModel.getDeviceCode(), s.toString())
                Log.d("FragmentDialogAbout", "New Expire timesamp $expire_time")
                if(expire_time != 0L) {
                    if (expire_time > System.currentTimeMillis()) {
                        // The level comes from the timestamp itself. An expiry that is an exact
                        // multiple of 1,000,000 ms, such as 1700000000000, is labelled Advanced,
                        // while 1700000000123 is labelled Pro.
                        val key_type = if (expire_time % (1000 * 1000) == 0L) {
                            "Advanced"
                        } else {
                            "Pro"
                        }
                        val expire_date = formatDateTime(expire_time, ZoneId.systemDefault())
                        binding.keyGoodText.setTextColor(0xFF00C000.toInt())
                        binding.keyGoodText.setText(String.format("Key Valid: ${expire_date}, level: ${key_type}"))
                        binding.unlockKey.error = ""
                    } else {
                        binding.unlockKey.error = getString(R.string.expired_key_msg)
                        binding.keyGoodText.setText("")
                    }
                } else {
                    binding.unlockKey.error = getString(R.string.invalid_key_msg)
                    binding.keyGoodText.setText("")
                }
            }
        })
        binding.scan.setOnClickListener {onScanButtonClicked(it)}

    }

    private fun showQrCode(text: String) {
        val resources = requireContext().resources
        val px = resources.getDimension(R.dimen.qr_width)
        binding.compatQr.setImageBitmap(createQrCodeBitmap(text, px.toInt()))
    }

    /**
     * Two fixed key texts switch test mode on or off and skip decoding. Any other text is decoded
     * and stored only when its expiry lies in the future. A key that fails to decode or has
     * already expired leaves the model unchanged, but the result is still sent and the dialog
     * still closes.
     */
    fun submitKey() {
        if (binding.unlockKey.editText?.text.toString() == "1234567890") {
            viewModel.setTestMode(true)
        } else if (binding.unlockKey.editText?.text.toString() == "0987654321") {
            viewModel.setTestMode(false)
        } else {
            val key_text = binding.unlockKey.editText?.text.toString()
            val new_expire_time = UnlockHelper.decodeUnlockTimestamp(viewModel.getDeviceCode(), key_text)
            if (new_expire_time > System.currentTimeMillis()) {
                viewModel.setExpireTimestamp(new_expire_time)
                viewModel.setUnlockKey(key_text)
                // The plan level is derived from the expiry saved just above, so it must come
                // after setExpireTimestamp.
                viewModel.setLicenseLevel(getPlanType(viewModel.getExpireTimestamp()))
            }
        }

        // The empty bundle only signals that the dialog finished; listeners for REQKEYABOUT
        // receive no data.
        setFragmentResult(REQKEYABOUT, Bundle())

        dismiss()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ok) {
            submitKey()
        }
        if(v.id == R.id.clipboard) {
            requireContext().copyToClipboard(viewModel.getDeviceCode())
        }
    }

    /**
     * Only the release of Enter submits, so a single press does not submit on both down and up.
     * Returning false for other keys leaves them to the dialog's normal handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        Log.d("FragmentDialogAbout", "Key pressed $keyCode")
        if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
            submitKey()
            return true
        }

        return false
    }
    /**
     * Registered as a field initializer so that registration happens before the fragment starts,
     * as the Activity Result API requires.
     */
    private val scanLauncher =
        registerForActivityResult(ScanContract()) { result: ScanIntentResult -> handleScanResult(result) }
    private fun onScanButtonClicked(v : View){
        val options = ScanOptions()
        // Limits the scanner to QR codes, uses camera 0, turns off the beep and locks the
        // orientation.
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
        options.setPrompt("Scan a barcode")
        options.setCameraId(0)
        options.setBeepEnabled(false)
        options.setOrientationLocked(true)
        scanLauncher.launch(options)
    }

    private  fun handleScanResult(result: ScanIntentResult) {
        val value = result.contents
        // contents is null when the scan was cancelled or read nothing.
        if (value == null) {
            Snackbar.make(
                binding.root,
                getString(R.string.scan_fail_message),
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            binding.unlockKey.editText?.setText(result.contents)
        }
    }

    companion object {
        const val REQKEYABOUT = "REQKEYABOUT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using the activity as owner gives this dialog the same MainViewModel instance as the
        // activity.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        Log.d("FragmentDialogAbout", "Got unlock key")
        Log.d("FragmentDialogAbout", "Expire timestamp: " + viewModel.getExpireTimestamp())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment attaches the returned root itself.
        binding = DialogFormBinding.inflate(inflater, container, false)
        return binding.root
    }
}
