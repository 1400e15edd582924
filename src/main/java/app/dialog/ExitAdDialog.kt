/*
 * A confirmation dialog with an optional title, message and two buttons that can also show a
 * native ad in a card when its host is MainActivity and an ad is available. onCreateView binds the
 * layout by hand into an ExitAdBinding. onViewCreated wires the buttons, restores the texts saved
 * by onSaveInstanceState and hides each part whose text is null. onStart fills the ad each time
 * the dialog starts. The binding is shared by all of these callbacks and cleared in onDestroyView,
 * so it is only usable while the view exists, and onConfirm must be set before showing or the
 * dialog dismisses itself.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.nativead.NativeAdView
import com.pellania.blackandwhiteimage.MainActivity
import com.pellania.blackandwhiteimage.R

import androidx.fragment.app.DialogFragment

import app.gallery.tasks.hide
import app.gallery.tasks.show

import androidx.viewbinding.ViewBindings

import databinding.ExitAdBinding

class ExitAdDialog : DialogFragment() {
	/**
	 * The caller sets these texts before showing the dialog. Only these four survive recreation;
	 * onConfirm is not saved, so after recreation it is null and onViewCreated dismisses the
	 * dialog.
	 */
	var titleText: String? = null
	var messageText: String? = null
	var okText: String? = null
	var cancelText: String? = null
	var binding: ExitAdBinding? = null
	var onConfirm: (() -> Unit)? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = inflater.inflate(R.layout.diag_exit_with_ad, container, false)
		// Bind the layout's views, reporting the first one that is missing
		var id = R.id.cancel
		val cancel = ViewBindings.findChildViewById<Button>(view, R.id.cancel)
		if (cancel != null) {
			// The root is cast to ConstraintLayout and becomes both the returned view and part of
			// the binding.
			val mainLayout = view as ConstraintLayout
			val message = ViewBindings.findChildViewById<TextView>(view, R.id.message)
			if (message != null) {
				val nativeAdCard = ViewBindings.findChildViewById<CardView>(view, R.id.native_ad_card)
				if (nativeAdCard != null) {
					val nativeAdPlaceholder = ViewBindings.findChildViewById<FrameLayout>(view, R.id.native_ad_placeholder)
					if (nativeAdPlaceholder != null) {
						val ok = ViewBindings.findChildViewById<Button>(view, R.id.ok)
						if (ok != null) {
							val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
							if (title != null) {
								binding = ExitAdBinding(cancel, mainLayout, message, nativeAdCard, nativeAdPlaceholder, ok, title)
								return mainLayout
							}
							id = R.id.title
						} else {
							id = R.id.ok
						}
					} else {
						id = R.id.native_ad_placeholder
					}
				} else {
					id = R.id.native_ad_card
				}
			} else {
				id = R.id.message
			}
		}
		val resourceName = view.resources.getResourceName(id)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// After this, any binding!! access throws, so callbacks must not run between view
		// destruction and the next onCreateView.
		binding = null
	}

	@Suppress("DEPRECATION")
	override fun onStart() {
		super.onStart()
		// Only a MainActivity host gets an ad. When nativeAdLoading is null, onStart returns
		// without this code showing the card.
		when (val host = activity) {
			is MainActivity -> {
				val nativeAd = host.nativeAdLoading ?: return
				binding!!.nativeAdCard.show() // El CardView
				// The ad view is inflated without a parent and attached to the placeholder at the
				// end.
				val adView = layoutInflater.inflate(R.layout.ad_unified, null) as NativeAdView

				// Set the media view.
				adView.mediaView = adView.findViewById(R.id.ad_media)

				// Set other ad assets.
				adView.headlineView = adView.findViewById(R.id.ad_headline)
				// The !! and casts below assume ad_unified contains every one of these ids with
				// the matching widget type. Otherwise they throw.
				adView.bodyView = adView.findViewById(R.id.ad_body)
				adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
				adView.iconView = adView.findViewById(R.id.ad_app_icon)
				adView.priceView = adView.findViewById(R.id.ad_price)
				adView.starRatingView = adView.findViewById(R.id.ad_stars)
				adView.storeView = adView.findViewById(R.id.ad_store)
				adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

				(adView.headlineView as TextView).text = nativeAd.headline

				// Check the remaining assets before trying to display them.
				nativeAd.mediaContent?.let { adView.mediaView!!.setMediaContent(it) }

				// Missing text assets become INVISIBLE, so they keep their space in the layout.
				// The icon below uses GONE and collapses instead.
				if (nativeAd.body == null) { adView.bodyView!!.visibility = View.INVISIBLE }
				else {
					adView.bodyView!!.visibility = View.VISIBLE
					(adView.bodyView as TextView).text = nativeAd.body
				}

				if (nativeAd.callToAction == null) { adView.callToActionView!!.visibility = View.INVISIBLE }
				else {
					adView.callToActionView!!.visibility = View.VISIBLE
					(adView.callToActionView as Button).text = nativeAd.callToAction
				}

				if (nativeAd.icon == null) { adView.iconView!!.visibility = View.GONE }
				else {
					(adView.iconView as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
					adView.iconView!!.visibility = View.VISIBLE
				}

				if (nativeAd.price == null) { adView.priceView!!.visibility = View.INVISIBLE }
				else {
					adView.priceView!!.visibility = View.VISIBLE
					(adView.priceView as TextView).text = nativeAd.price
				}

				if (nativeAd.store == null) { adView.storeView!!.visibility = View.INVISIBLE }
				else {
					adView.storeView!!.visibility = View.VISIBLE
					(adView.storeView as TextView).text = nativeAd.store
				}

				val starRating = nativeAd.starRating
				if (starRating == null) { adView.starRatingView!!.visibility = View.INVISIBLE }
				else {
					(adView.starRatingView as RatingBar).rating = starRating.toFloat()
					adView.starRatingView!!.visibility = View.VISIBLE
				}

				if (nativeAd.advertiser == null) { adView.advertiserView!!.visibility = View.INVISIBLE }
				else {
					(adView.advertiserView as TextView).text = nativeAd.advertiser
					adView.advertiserView!!.visibility = View.VISIBLE
				}

				// This method tells the Google Mobile Ads SDK that you have finished populating your
				// native ad view with this native ad.
				adView.setNativeAd(nativeAd)

				// onStart can run again after the dialog is stopped, so the placeholder is cleared
				// before adding the ad, which keeps copies from stacking.
				binding!!.nativeAdPlaceholder.removeAllViews()
				binding!!.nativeAdPlaceholder.addView(adView)
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		with(outState) {
			putString("titleText", titleText)
			putString("messageText", messageText)
			putString("okText", okText)
			putString("cancelText", cancelText)
		}
	}

	@SuppressLint("SetTextI18n")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// dismiss() does not end this method, so the rest of the setup still runs on the
		// dismissing dialog.
		if (onConfirm == null) dismiss()

		// Both buttons share one handler that dispatches by view id. OK requests dismissal before
		// calling onConfirm.
		fun listenerLogic(view: View) {
			when (view.id) {
				R.id.cancel -> { dismiss() }
				R.id.ok -> { dismiss(); onConfirm?.invoke() }
			}
		}

		binding!!.ok.setOnClickListener { listenerLogic(it) }
		binding!!.cancel.setOnClickListener { listenerLogic(it) }

		// Values from the bundle replace whatever the fields hold.
		if (savedInstanceState != null) {
			titleText = savedInstanceState.getString("titleText")
			messageText = savedInstanceState.getString("messageText")
			okText = savedInstanceState.getString("okText")
			cancelText = savedInstanceState.getString("cancelText")
		}

		if (titleText == null) binding!!.title.hide()
		else { binding!!.title.show(); binding!!.title.text = titleText }

		// Unlike the title, the message is never made visible here, so it keeps the layout's own
		// visibility.
		if (messageText == null) binding!!.message.hide()
		else { binding!!.message.text = messageText }

		// A button whose text is null is hidden rather than left with its layout label.
		if (okText != null) binding!!.ok.text = okText
		else binding!!.ok.hide()

		if (cancelText != null) binding!!.cancel.text = cancelText
		else binding!!.cancel.hide()

		// The dialog must exist here, which holds when the fragment is shown as a dialog.
		dialog?.window!!.setBackgroundDrawableResource(R.drawable.selector_diag_bg)
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
	}
}
