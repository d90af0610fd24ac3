/*
 * Shows other members' profiles in a RecyclerView and loads them from one of three endpoints: the
 * latest profiles for the selected profile, the results of a filter request handed in through
 * newInstance, or a search on the typed term. Each successful load replaces the adapter's list and
 * its click listener, which opens ProfileScreen for a tapped profile or shows its first photo full
 * screen. Only the filtered list wires reporting, which opens a dialog and then posts through
 * report. Separately, a Firebase messaging token is fetched and sent with getMyProfiles, whose
 * response fills the advertisement strip and starts a timer that cycles it until onDestroyView
 * cancels it. Profile and user ids are read from BasicActivity preferences, so the host activity
 * must be a BasicActivity or the casts throw.
 */
package com.jaltezo.matrimonial.frames.otherprofiles

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.jaltezo.matrimonial.BasicActivity
import com.jaltezo.matrimonial.ProfileScreen
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.adapters.AdvertisementAdapter
import com.jaltezo.matrimonial.adapters.OtherProfilesAdapter
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.callback.OnProfileClickListener
import com.jaltezo.matrimonial.pojo.VasaviProfileOther
import com.jaltezo.matrimonial.pojo.request.RequestGetMyProfiles
import com.jaltezo.matrimonial.pojo.request.RequestLatestProfiles
import com.jaltezo.matrimonial.pojo.request.RequestReport
import com.jaltezo.matrimonial.pojo.request.RequestSearchFilters
import com.jaltezo.matrimonial.pojo.request.RequestSearchProfile
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseMyProfiles
import com.jaltezo.matrimonial.pojo.response.ResponseOtherVasaviProfiles
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.FragmentHelperUtils
import com.jaltezo.matrimonial.utils.ProgressUtil

import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view fields are lateinit and bound in onViewCreated; the click handlers and network
 * callbacks below write to them, so each of those paths must run only after the view has been
 * created.
 */
class OtherProfilesList : Fragment() {

    /**
     * Set only by newInstance and kept in this field, not in the arguments bundle. An instance the
     * system recreates sees null here and loads the latest profiles instead.
     */
    private var requestFilterProfiles: RequestSearchFilters? = null
    /**
     * Holds the list last handed to the profile adapter. It is assigned only inside network
     * callbacks, so reading it before the first response would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var listOfProfile: List<VasaviProfileOther>
    private var listBackUp: List<VasaviProfileOther> = ArrayList<VasaviProfileOther>()
    private lateinit var rvProfiles: RecyclerView
    lateinit var rvAdvertisements: RecyclerView
    private lateinit var lytFilter: LinearLayout
    private lateinit var lytProfileIcon: LinearLayout
    private lateinit var txtEmpty: TextView
    private lateinit var edtFilter: EditText
    private lateinit var btnSearch: AppCompatButton

    /**
     * Created and attached in onViewCreated. The latest and search loaders reuse this instance and
     * only replace its list and listener, while a successful filtered load swaps in a fresh
     * instance and attaches that one instead.
     */
    var adapter: OtherProfilesAdapter? = null
    internal var currentAnimator: Animator? = null
    private var shortAnimationDuration: Int = 0
    /**
     * Root view saved in onViewCreated; showImage looks up the full-size image view through it and
     * throws on the !! if it is still null.
     */
    private var v: View? = null
    /**
     * Kept in a field so that a later advertisement run or onDestroyView can cancel the running
     * timer.
     */
    private var timer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other_profiles_list, container, false)
    }
    /**
     * Binds the views, wires the three click handlers, starts exactly one profile load, and in
     * parallel starts the token fetch that leads to the advertisement request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        v = view
        rvProfiles = view.findViewById(R.id.rv_profiles)
        rvAdvertisements = view.findViewById(R.id.rv_advertisement)
        lytFilter = view.findViewById(R.id.lyt_filter_icon)
        lytProfileIcon = view.findViewById(R.id.lyt_profile_icon)
        txtEmpty = view.findViewById(R.id.txt_empty)
        edtFilter = view.findViewById(R.id.edt_filter)
        btnSearch = view.findViewById(R.id.btn_search)

        // An empty adapter is attached at once, so the list shows nothing until a response calls
        // loadlist.
        adapter = OtherProfilesAdapter()
        rvProfiles.adapter = adapter

        // Passes the host activity to FragmentHelperUtils to put a new Filters fragment into
        // frm_profiles_container. While the fragment is detached, activity is null and the tap
        // does nothing.
        lytFilter.setOnClickListener {
            activity?.let { hostActivity ->
                FragmentHelperUtils.loadFragment(
                    hostActivity,
                    R.id.frm_profiles_container,
                    Filters()
                )
            }
        }
        // Opens ProfileScreen with "from" set to "me" and the user's own selected profile id,
        // whereas taps on list rows pass "other" and the tapped profile's id.
        lytProfileIcon.setOnClickListener {
            val selectedProfileId: String = (activity as BasicActivity)
                .getStringPreference(AppConfig.SELECTED_PROFILE_ID)

            val intent = Intent(activity, ProfileScreen::class.java)
            intent.putExtra("from", "me")
            intent.putExtra("other_profile_id", selectedProfileId)
            startActivity(intent)

        }
        btnSearch.setOnClickListener {
            // The emptiness check uses the raw text and trimming happens only afterwards, so input
            // made of spaces passes the check. For example, "  " is sent to getSearchProfile as
            // the empty term "".
            if (!edtFilter.text.toString().equals("", true)) {
                val term = edtFilter.text.toString().trim()
                getSearchProfile(term)
            }else{
                Toast.makeText(requireContext(), "Please enter the profile id", Toast.LENGTH_SHORT).show()
            }

        }

        // A fragment built through newInstance loads the filtered results; otherwise the latest
        // profiles.
        if (requestFilterProfiles != null) {
            // getFilteredProfiles dereferences requestFilterProfiles with !!, and this null check
            // is what makes that call hold.
            getFilteredProfiles()

        } else {
            getLatestProfiles()
        }

        // The token is fetched on every view creation and stored in preferences before
        // getMyProfiles runs. The advertisement list depends on that call, so ads appear only
        // after the token arrives, and not once the view is gone. A failed fetch sends the saved
        // token instead.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { tokenResult ->
            if (getView() == null) return@OnCompleteListener
            val fcmToken: String = if (tokenResult.isSuccessful) tokenResult.result
                else (requireActivity() as BasicActivity).getStringPreference(AppConfig.FCM_TOKEN)
            (requireActivity() as BasicActivity).storeStringPreference(
                AppConfig.FCM_TOKEN,
                fcmToken
            )
            println("FirebaseToken:" + fcmToken)
            getMyProfiles(fcmToken)
        })
    }

    /**
     * Sends the selected profile id and, when the status is "1", replaces the list with the
     * returned profiles. On an HTTP error or any other status, the current list and empty text
     * stay as they were. The progress indicator opened here is closed in both callbacks.
     */
    fun getLatestProfiles() {
        val selectedProfileId: String = (activity as BasicActivity)
            .getStringPreference(AppConfig.SELECTED_PROFILE_ID)
        var requestLatestProfiles = RequestLatestProfiles(selectedProfileId)
        ProgressUtil.showProgress(requireContext())
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        apiInterface.getLatestProfiles(requestLatestProfiles).enqueue(object :
            Callback<ResponseOtherVasaviProfiles> {
            override fun onResponse(
                call: Call<ResponseOtherVasaviProfiles>,
                response: Response<ResponseOtherVasaviProfiles>
            ) {
                if (response.isSuccessful) {
                    // When the body is missing, status is null and Kotlin's null-safe equals
                    // returns false, so such a response changes nothing on screen.
                    if (response.body()?.status.equals("1")) {
                        // The ?: 0 treats a null data list as empty and shows the empty text.
                        if ((response.body()?.data?.size ?: 0) > 0) {
                            txtEmpty.visibility = View.GONE
                        } else {
                            txtEmpty.visibility = View.VISIBLE
                        }
                        // listOfProfile and listBackUp end up pointing at the same list object
                        // from the response, or an empty one when it has no data.
                        listOfProfile = response.body()?.data ?: ArrayList()
                        listBackUp = listOfProfile
                        adapter?.loadlist(listOfProfile)
                        adapter?.setOnProfileListener(object : OnProfileClickListener {
                            override fun onProfileClick(vasaviProfile: VasaviProfileOther) {
                                val intent = Intent(activity, ProfileScreen::class.java)
                                intent.putExtra("from", "other")
                                intent.putExtra("other_profile_id", vasaviProfile.id)
                                startActivity(intent)


                            }

                            // The tapped ImageView is ignored; showImage always uses the shared
                            // full-size view.
                            override fun onImageClick(
                                imgView: ImageView,
                                vasaviProfile: VasaviProfileOther
                            ) {
                                showImage(vasaviProfile)


                            }

                            override fun onReportClick(profileId: String) {

                            }

                        })

                    }
                }
                // Runs for every response, successful or not, after the list handling.
                ProgressUtil.closeProgressbar()

            }

            override fun onFailure(call: Call<ResponseOtherVasaviProfiles>, t: Throwable) {
                Log.d("error", t.localizedMessage)
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * Searches by the typed term on behalf of the selected profile. Unlike getLatestProfiles, a
     * status other than "1" clears the list and puts the server's message into the empty text.
     * That text stays in place for later empty results, because no path resets it.
     */
    fun getSearchProfile(searchTerm: String) {
        val selectedProfileId: String = (activity as BasicActivity)
            .getStringPreference(AppConfig.SELECTED_PROFILE_ID)
        var requestSearch = RequestSearchProfile(selectedProfileId, searchTerm)
        ProgressUtil.showProgress(requireContext())
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        apiInterface.getSearchedProfile(requestSearch).enqueue(object :
            Callback<ResponseOtherVasaviProfiles> {
            override fun onResponse(
                call: Call<ResponseOtherVasaviProfiles>,
                response: Response<ResponseOtherVasaviProfiles>
            ) {
                if (response.isSuccessful) {
                    if (response.body()?.status.equals("1")) {
                        // The null check runs first, so the !! on size is only reached with
                        // non-null data. The result is the same as the ?: 0 form used by the other
                        // loaders.
                        if (response.body()?.data != null && response.body()?.data?.size!! > 0) {
                            txtEmpty.visibility = View.GONE
                        } else {
                            txtEmpty.visibility = View.VISIBLE
                        }
                        listOfProfile = response.body()?.data ?: ArrayList()
                        adapter?.loadlist(listOfProfile)
                        adapter?.setOnProfileListener(object : OnProfileClickListener {
                            override fun onProfileClick(vasaviProfile: VasaviProfileOther) {
                                val intent = Intent(activity, ProfileScreen::class.java)
                                intent.putExtra("from", "other")
                                intent.putExtra("other_profile_id", vasaviProfile.id)
                                startActivity(intent)


                            }

                            override fun onImageClick(
                                imgView: ImageView,
                                vasaviProfile: VasaviProfileOther
                            ) {
                                showImage(vasaviProfile)

                            }

                            override fun onReportClick(profileId: String) {

                            }

                        })
                    } else {
                        // An unsuccessful search clears what was shown before rather than keeping
                        // the previous results. If the body has no message, txtEmpty keeps
                        // whatever text it already had.
                        listOfProfile = ArrayList()
                        adapter?.loadlist(listOfProfile)
                        txtEmpty.visibility = View.VISIBLE
                        if (response.body()?.message != null) {
                            txtEmpty.text = response.body()?.message
                        }
                    }
                }
                ProgressUtil.closeProgressbar()

            }

            override fun onFailure(call: Call<ResponseOtherVasaviProfiles>, t: Throwable) {
                Log.d("error", t.localizedMessage)
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * Precondition: requestFilterProfiles is non-null, which holds only for fragments built
     * through newInstance. On status "1" it builds a new adapter whose listener also handles
     * report taps. On any other status it clears the current adapter and shows the server message,
     * like the search path.
     */
    fun getFilteredProfiles() {
        ProgressUtil.showProgress(requireContext())
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        apiInterface.getFilteredProfiles(requestFilterProfiles!!).enqueue(object :
            Callback<ResponseOtherVasaviProfiles> {
            override fun onResponse(
                call: Call<ResponseOtherVasaviProfiles>,
                response: Response<ResponseOtherVasaviProfiles>
            ) {
                if (response.isSuccessful) {
                    if (response.body()?.status.equals("1")) {
                        if ((response.body()?.data?.size ?: 0) > 0) {
                            txtEmpty.visibility = View.GONE
                        } else {
                            txtEmpty.visibility = View.VISIBLE
                        }
                        listOfProfile = response.body()?.data ?: ArrayList()
                        listBackUp = listOfProfile
                        // The listener is set before the adapter is attached and filled, so rows
                        // are tappable as soon as they appear.
                        adapter = OtherProfilesAdapter()
                        adapter?.setOnProfileListener(object : OnProfileClickListener {
                            override fun onProfileClick(vasaviProfile: VasaviProfileOther) {
                                val intent = Intent(activity, ProfileScreen::class.java)
                                intent.putExtra("from", "other")
                                intent.putExtra("other_profile_id", vasaviProfile.id)
                                startActivity(intent)


                            }

                            override fun onImageClick(
                                imgView: ImageView,
                                vasaviProfile: VasaviProfileOther
                            ) {
                                showImage(vasaviProfile)


                            }

                            override fun onReportClick(profileId: String) {
                                // The reporter is the selected profile, read from preferences at
                                // tap time; the reported profile id comes from the tapped row.
                                val selectedProfileId: String = (activity as BasicActivity)
                                    .getStringPreference(AppConfig.SELECTED_PROFILE_ID)
                                showDialogForReport(selectedProfileId,profileId)
                            }

                        })
                        rvProfiles.adapter = adapter
                        adapter?.loadlist(listOfProfile)

                    } else {
                        listOfProfile = ArrayList()
                        adapter?.loadlist(listOfProfile)
                        txtEmpty.visibility = View.VISIBLE
                        if (response.body()?.message != null) {
                            txtEmpty.text = response.body()?.message
                        }
                    }
                }
                ProgressUtil.closeProgressbar()

            }

            // Unlike the other loaders, a failure here only closes the progress indicator and logs
            // nothing.
            override fun onFailure(call: Call<ResponseOtherVasaviProfiles>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * Sends the master user id together with the messaging token. A successful response replaces
     * the advertisement adapter; a failed or unsuccessful call leaves the strip as it was. A
     * successful response without a body, data or advertisement_image list makes the !! throw.
     */
    fun getMyProfiles(token: String) {
        val requestGetMyProfiles = RequestGetMyProfiles(
            (requireActivity() as BasicActivity)
                .getStringPreference(AppConfig.APP_MASTER_USER_ID), token
        )
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        apiInterface.getMyProfiles(requestGetMyProfiles)
            .enqueue(object : Callback<ResponseMyProfiles> {
                override fun onResponse(
                    call: Call<ResponseMyProfiles>,
                    response: Response<ResponseMyProfiles>
                ) {
                    // A response after the view is gone starts no timer.
                    if (response.isSuccessful && view != null) {
                        // This local AdvertisementAdapter shadows the adapter field, which keeps
                        // pointing at the profile adapter.
                        val adapter = AdvertisementAdapter(
                            response.body()?.data?.advertisement_image!!
                        )
                        rvAdvertisements.adapter = adapter
                        // Each successful response replaces the running timer.
                        runAutoScrollAdvertisement()
                    }
                }

                override fun onFailure(call: Call<ResponseMyProfiles>, t: Throwable) {
                }
            })
    }


    private fun zoomImageFromThumb(thumbView: View, profilePhoto: String) {
        // If there's an animation in progress, cancel it immediately and
        // proceed with this one.
        currentAnimator?.cancel()
        val expandedImageView = v?.findViewById<ImageView>(R.id.img_full_view)!!
        Glide.with(requireActivity()).load(profilePhoto).into(expandedImageView)
        val startBoundsInt = Rect()
        val finalBoundsInt = Rect()
        val globalOffset = Point()
        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        thumbView.getGlobalVisibleRect(startBoundsInt)
        v?.findViewById<View>(R.id.container)
            ?.getGlobalVisibleRect(finalBoundsInt, globalOffset)
        startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
        finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        val startBounds = RectF(startBoundsInt)
        val finalBounds = RectF(finalBoundsInt)
        val startScale: Float
        if ((finalBounds.width() / finalBounds.height()
                    > startBounds.width() / startBounds.height())
        ) {
            // Extend start bounds horizontally
            startScale = startBounds.height() / finalBounds.height()
            val startWidth: Float = startScale * finalBounds.width()
            val deltaWidth: Float = (startWidth - startBounds.width()) / 2
            startBounds.left -= deltaWidth.toInt()
            startBounds.right += deltaWidth.toInt()
        } else {
            // Extend start bounds vertically
            startScale = startBounds.width() / finalBounds.width()
            val startHeight: Float = startScale * finalBounds.height()
            val deltaHeight: Float = (startHeight - startBounds.height()) / 2
            startBounds.top -= deltaHeight.toInt()
            startBounds.bottom += deltaHeight.toInt()
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.alpha = 0f
        expandedImageView.visibility = View.VISIBLE

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        expandedImageView.pivotX = 0f
        expandedImageView.pivotY = 0f

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        currentAnimator = AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    expandedImageView,
                    View.X,
                    startBounds.left,
                    finalBounds.left
                )
            ).apply {
                with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top))
                with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
                with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f))
            }
            duration = shortAnimationDuration.toLong()
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    currentAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    currentAnimator = null
                }
            })
            start()
        }

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        expandedImageView.setOnClickListener {
            currentAnimator?.cancel()


            // Animate the four positioning and sizing properties in parallel,
            // back to their original values.
            currentAnimator = AnimatorSet().apply {
                play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left)).apply {
                    with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top))
                    with(
                        ObjectAnimator.ofFloat(
                            expandedImageView,
                            View.SCALE_X,
                            startScale
                        )
                    )
                    with(
                        ObjectAnimator.ofFloat(
                            expandedImageView,
                            View.SCALE_Y,
                            startScale
                        )
                    )
                }
                duration = shortAnimationDuration.toLong()
                interpolator = DecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        thumbView.alpha = 1f
                        expandedImageView.visibility = View.GONE
                        currentAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        thumbView.alpha = 1f
                        expandedImageView.visibility = View.GONE
                        currentAnimator = null
                    }
                })
                start()
            }
        }
    }

    /**
     * Shows the profile's photo1 in the full-size view until that view is tapped. A null photo1
     * does nothing, and each call replaces the tap listener.
     */
    fun showImage(vasaviProfileOther: VasaviProfileOther) {

        if (vasaviProfileOther.photo1 != null) {
            // The !! requires v, which onViewCreated sets before any list row can be tapped.
            val expandedImageView = v?.findViewById<ImageView>(R.id.img_full_view)!!
            expandedImageView.visibility=View.VISIBLE

            Glide.with(requireActivity()).load(vasaviProfileOther.photo1).into(expandedImageView)
            expandedImageView.setOnClickListener {
                expandedImageView.visibility = View.GONE
            }
        }
    }

    /**
     * Running auto scroll for advertisement
     *
     */
    fun runAutoScrollAdvertisement() {
        // count lives in this call, so every new run starts again from 0. It is read and changed
        // only inside the posted block on the main thread. With 3 ads the ticks scroll to 1, 2, 0,
        // 1 and so on; with 1 ad the check 0 < 0 fails and every tick scrolls to 0.
        var count = 0

        // java.util.Timer runs run() on its own thread: first at once, then every 5000 ms; the
        // scroll itself is posted to the main thread. A new timer or the end of the view cancels
        // it. count goes up by one each tick, so the first scroll targets position 1. It returns
        // to 0 on the tick after it reaches the last position.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object :
            TimerTask() {
            override fun run() {
                rvAdvertisements.post {
                    // The !! relies on getMyProfiles attaching the advertisement adapter before it
                    // calls this method. With 0 items the check 0 < -1 fails and count stays 0.
                    if (count < rvAdvertisements.adapter!!.itemCount - 1) {
                        count++

                    } else {
                        count = 0
                    }

                    // Scrolling animates from the current position, so the jump from the last ad
                    // back to 0 scrolls back across the whole strip.
                    rvAdvertisements.smoothScrollToPosition(count)
                }
            }
        }, 0, 5000)

    }

    /**
     * The timer is cancelled before the view is torn down, so no further ticks are scheduled
     * against the views of this view instance.
     */
    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }

    companion object {

        /**
         * Factory for the filtered-results list; a fragment made with the plain constructor shows
         * the latest profiles instead. The attached bundle is empty.
         */
        fun newInstance(requestFilterProfiles: RequestSearchFilters): OtherProfilesList {
            val args = Bundle()

            val fragment = OtherProfilesList()
            fragment.arguments = args
            fragment.requestFilterProfiles = requestFilterProfiles
            return fragment
        }
    }

    /**
     * Builds the dialog from dlg_report_abuse and reads its message field only when submit is
     * tapped, so the text is sent as typed, including empty. Closing the dialog any other way
     * sends nothing.
     */
    internal fun showDialogForReport(selectedProfileId: String, profileId: String) {
        val dialog = Dialog(requireContext())

        dialog.setContentView(R.layout.dlg_report_abuse)

        val edtMessage: EditText = dialog.findViewById(R.id.edt_report_message)

        val btnSubmit: AppCompatButton = dialog.findViewById(R.id.btn_submit_report)

        btnSubmit.setOnClickListener(View.OnClickListener {
            val message = edtMessage.text.toString()
            // The dialog is dismissed before the request starts, so the progress indicator from
            // report is the only feedback while the request runs.
            dialog.dismiss()
            report(selectedProfileId,profileId,message)

        })
        dialog.show()



    }

    /**
     * Posts the reporter id, the reported id and the message. The progress indicator is closed on
     * both callbacks, and the server's message, when there is one, is shown as a toast.
     */
    private fun report(selectedProfileId: String, profileId: String, message: String) {
        var requestReport = RequestReport(selectedProfileId,profileId,message)
        ProgressUtil.showProgress(requireContext())
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        apiInterface.reportAbusive(requestReport).enqueue(object :
            Callback<ResponseEmpty> {
            override fun onResponse(
                call: Call<ResponseEmpty>,
                response: Response<ResponseEmpty>
            ) {


                // Closed before the body is inspected, so the indicator goes away even when there
                // is no message to show.
                ProgressUtil.closeProgressbar()


                // An HTTP error response has no parsed body, so in that case no toast appears.
                if (response.body() != null) {
                    if (response.body()?.message != null) {
                        Toast.makeText(
                            requireContext(),
                            response.body()?.message, Toast.LENGTH_SHORT
                        ).show()

                    }
                }

            }

            // A network failure only closes the progress indicator and gives the user no message.
            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()


            }
        })
    }
}
