/*
 * Shows a list of providers for one service category in a RecyclerView, using the category id
 * passed to this activity as the "service_id" extra. onCreate reads that id, sets a matching title
 * and wires the menu button to the navigation drawer. It then calls getServices(), which posts the
 * id to the server and fills the list from the response. The empty-state text is shown or hidden
 * depending on whether the returned list has entries.
 */
package com.jaltezo.matrimonial

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaltezo.matrimonial.adapters.ServicesAdapter
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.pojo.request.RequestService
import com.jaltezo.matrimonial.pojo.response.ResponseServices
import com.jaltezo.matrimonial.utils.ProgressUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServicesScreen : BasicActivity() {

    private lateinit var rvServices: RecyclerView
    private lateinit var serviceId:String
    private lateinit var txtTitle: TextView
    private lateinit var txtEmpty: TextView
    private lateinit var lytMenu: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services_screen)
        rvServices = findViewById(R.id.rv_services)
        txtTitle = findViewById(R.id.txt_edit_title)
        txtEmpty = findViewById(R.id.txt_empty)
        lytMenu = findViewById(R.id.lyt_menu)
        // The `!!` throws if the activity is started without a "service_id" string extra.
        serviceId = intent.getStringExtra("service_id")!!

        // Only ids "1" through "5" set a title. Any other id leaves the title text from the layout
        // unchanged.
        when(serviceId) {
            "1" -> txtTitle.text = "Choultries / Party Halls"
            "2" -> txtTitle.text = "Caterers"
            "3" -> txtTitle.text = "Wedding planners"
            "4" -> txtTitle.text = "Sponsors Donors"
            "5" -> txtTitle.text = "Others services"
        }
        lytMenu.setOnClickListener {
            openNavigationDrawer()
        }
        // This runs once per onCreate, after serviceId is set, because the request is built from
        // it.
        getServices()
    }

    fun getServices() {
        val requestService = RequestService(serviceId)
        val call: Call<ResponseServices> = ApiService.getInstance().create(AppInterface::class.java).getService(requestService)

        ProgressUtil.showProgress(this)
        call.enqueue(object: Callback<ResponseServices> {
            override fun onResponse(
                call: Call<ResponseServices>,
                response: Response<ResponseServices>
            ) {
                // A failed response, a null body or a status other than "1" leaves the list and
                // the empty text as they were. The progress indicator is still closed below.
                if(response.isSuccessful && response.body() != null) {
                    if(response.body()?.status.equals("1")) {
                        // The `!!` throws if the body has no data list. An empty list, size 0,
                        // shows the empty text, while the adapter is still set with that empty
                        // list.
                        if(response.body()?.data?.size!! > 0)
                            txtEmpty.visibility = View.GONE
                        else txtEmpty.visibility = View.VISIBLE
                        rvServices.adapter = ServicesAdapter(response.body()?.data!!)
                    }
                }
                // The progress indicator is closed after the view updates, on every response path.
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseServices>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }
}
