/*
 * Shows one of four chat rooms, chosen by the "type" extra, using a room id and chat-type string
 * taken from the stored user. onCreate runs its steps in a fixed order: it resolves the room,
 * reads the user id and token, prepares the list, loads the first page and then wires the buttons.
 * History arrives one page at a time through AccountUseCases on scopeIO, and every UI change is
 * posted to scopeMain. The socket starts only after the first page loads successfully, and live
 * messages then arrive through onNewMsg. An attachment goes from the choice dialog to a picker or
 * the location screen, then through onActivityResult and an upload, and is finally sent over the
 * socket.
 */
package com.fenleren.compass.features.chat

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenleren.compass.R
import com.fenleren.compass.core.base.BaseActivity
import com.fenleren.compass.core.extentions.controlViews
import com.fenleren.compass.core.extentions.controlViewsResponse
import com.fenleren.compass.core.extentions.setToolbar
import com.fenleren.compass.core.extentions.toasting
import com.fenleren.compass.core.extentions.value
import com.fenleren.compass.core.innerModel.AttachModel
import com.fenleren.compass.core.presentationEnums.AttachTypes
import com.fenleren.compass.core.presentationEnums.ChatTypeEnum
import com.fenleren.compass.core.presentationEnums.ViewEmums
import com.fenleren.compass.core.services.MySocket
import com.fenleren.compass.core.utilities.FileUtils
import com.fenleren.compass.core.utilities.IntentsForActions
import com.fenleren.compass.core.utilities.MyPermission
import com.fenleren.compass.core.utilities.PaginationScrollListener
import com.fenleren.compass.core.utilities.PresentationConst
import com.fenleren.compass.features.locationPicker.PickLocationActivity
import com.fenleren.compass.subFeatures.confirmationDialog.ImagePopDialog
import com.fenleren.compass.subFeatures.dialogSingle.OnSingleDialogSelected
import com.fenleren.compass.subFeatures.dialogSingle.SingleChoiceDialog
import com.fenleren.domain.core.casesHandler.Results
import com.fenleren.domain.useCases.account.AccountUseCases
import com.fenleren.entities.models.ChatModel
import com.fenleren.entities.models.UploadModel
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The class receives live messages from MySocket as OnNewMsgArrived, and receives taps on messages
 * from ChatAdapter as OnChatClicked.
 */
class ChatActivity : BaseActivity(),MySocket.OnNewMsgArrived ,OnChatClicked {
    /**
     * This is set only in startSocket, so every sender and onDestroy checks isInitialized first;
     * sendTextMessage relies on the send button's check.
     */
    lateinit var mySocket:MySocket
    var myUserId = 0
    private var type: ChatTypeEnum?=null
    /**
     * It stays -1 when type matches no branch or the stored user is null, and that value is still
     * passed to the page requests and the socket.
     */
    var roomId = -1
    /**
     * These request codes tell the results apart in onActivityResult, so the three values must
     * stay distinct.
     */
    val galleryCode = 515
    val fileCode = 516
    private val mapCode = 517
    private var myUserToken=""
    /**
     * This is the same list instance that launching hands to each new ChatAdapter.
     */
    val list: MutableList<ChatModel?> = mutableListOf()
    /**
     * These fields hold the paging state shared by the scroll listener and getMoreItems. isLoading
     * is set in loadMoreItems and cleared on both outcomes of getMoreItems.
     */
    var isLoading = false
    var isLastPage = false
    var currentPage = 1
    var chatAdapter: ChatAdapter?=null
    /**
     * This string goes with every outgoing message; it stays empty when type matches no branch.
     */
    private var chatType=""

    override fun layoutResource(): Int {
        return R.layout.activity_chat
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The value is null when the extra is absent, and the when in determinateChatType then
        // falls to else.
        type = intent.getParcelableExtra("type")


        attachContextToLoadingDialog(this)

        // The order matters: roomId must be set before launching requests pages, and myUserId and
        // myUserToken must be read before the adapter and the socket use them.
        determinateChatType()
        getUserInformation()
        init()
        launching()
        clickers()
    }

    private fun determinateChatType() {
        // The user model may be null, and then roomId keeps its default while the toolbar title
        // and chatType are still set.
        var myUserModel = AccountUseCases().getUserInfo()
        when (type) {
            ChatTypeEnum.COMMON -> {
                setToolbar(getString(R.string.communication_in_common))
                myUserModel?.let { roomId = it.groupChat }
                chatType="group_chat"
            }
            ChatTypeEnum.MANGER -> {
                setToolbar(getString(R.string.app_manger))
                myUserModel?.let { roomId = it.programManagerChat }
                chatType="program_manager_chat"

            }
            ChatTypeEnum.GUIDE -> {
                setToolbar(getString(R.string.academy_guide))
                myUserModel?.let { roomId = it.academicAdvisorChat }
                chatType="academic_advisor_chat"
            }
            ChatTypeEnum.ASSISTANT -> {
                setToolbar(getString(R.string.academy_assistant))
                myUserModel?.let { roomId = it.programAssistantChat }
                chatType="program_assistant_chat"
            }
            else -> {}
        }
    }
    private fun getUserInformation() {
        myUserId = AccountUseCases().getUserId()
        // A missing token becomes an empty string, which is what authorizeSocket receives.
        myUserToken = AccountUseCases().getUserToken() ?: ""
    }

    private fun init() {
        // Define Layout manager for the recycler view
        val linearLayoutManager = LinearLayoutManager(this)
        // With reverseLayout, position 0 is drawn at the bottom, so every scroll to position 0
        // brings the bottom of the list into view.
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.reverseLayout = true

        // Scroll back to the newest message when the list shrinks (e.g. keyboard opens)
        rvChat.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Only a drop in the bottom edge triggers this; the scroll waits 100 ms after the
                // layout change.
                if (bottom < oldBottom) {
                    rvChat.postDelayed(object : Runnable {
                        override fun run() {
                            rvChat.smoothScrollToPosition(0)
                        }
                    }, 100)
                }
            }
        })
        // The listener reads isLastPage and isLoading through these overrides. loadMoreItems sets
        // isLoading before fetching so that repeated scroll events don't start a second request.
        rvChat?.addOnScrollListener(object : PaginationScrollListener(linearLayoutManager) {

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                isLoading = true

                getMoreItems()
            }
        })

        // Define Layout manager for the recycler view
        rvChat.layoutManager = linearLayoutManager
    }

    private  fun launching(){
        // The request runs on IO, while controlViews and controlViewsResponse run on main before
        // and after it, on both outcomes.
        scopeIO.launch {
            scopeMain.launch {
                this@ChatActivity.controlViews()
            }
            val results = AccountUseCases().getChatMessages(currentPage, roomId)
            scopeMain.launch {
                if (results is Results.Success) {
                    // The adapter exists only after a successful first page, so onNewMsg and
                    // getMoreItems do nothing until then.
                    chatAdapter = ChatAdapter(list, myUserId, this@ChatActivity)
                    rvChat.adapter = chatAdapter
                    chatAdapter?.addMoreInList(results.value?.data)
                    // For example, with last_page 3, page 1 leaves isLastPage false, and it turns
                    // true once getMoreItems reaches currentPage 3.
                    results.value?.let { isLastPage = it.last_page == currentPage }
                    rvChat?.scrollToPosition(0)
                    // Each successful call to launching creates a new MySocket.
                    startSocket()
                }
                this@ChatActivity.controlViewsResponse(results)
            }
        }

        // The listener is set again on every call; a retry reruns the whole first-page load with
        // the current currentPage.
        btnTryAgain?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                launching()
            }

        })
    }

    private fun clickers() {

        ivSend.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Taps do nothing until the socket exists and reports connected, and empty text is
                // ignored.
                if (::mySocket.isInitialized){
                    Timber.e("Is Connected "+mySocket.isConnected())

                    if(mySocket.isConnected()){
                        if (etMessage.value().length>0)
                        sendTextMessage(etMessage.value())
                    }
                }
            }

        })

        ivAttach.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The options come from PresentationConst.attachOptions, and each AttachModel.type
                // picks a picker whose result returns to onActivityResult.
                SingleChoiceDialog(this@ChatActivity,getString(R.string.select_type),PresentationConst.attachOptions,object :OnSingleDialogSelected<AttachModel>{
                    override fun onSelected(value: AttachModel) {
                        when(value.type){
                            AttachTypes.PHOTO -> {
                                IntentsForActions.pickImage(this@ChatActivity,galleryCode)
                            }
                            AttachTypes.FILE -> {
                                IntentsForActions.pickPdf(this@ChatActivity,fileCode)
                            }
                            AttachTypes.MAP -> {
                              startLocationPicker()
                            }
                            else -> {}
                        }
                    }

                })
            }

        })

    }


    fun startLocationPicker(){
        // The picker opens only when requestPermission returns -1; for any other result nothing is
        // started here.
        if (MyPermission().requestPermission(this@ChatActivity, MyPermission().REQUEST_PERMISSION_LOCATION_INDEX) == -1)
        {

            startActivityForResult(Intent(this@ChatActivity,PickLocationActivity::class.java),mapCode)
        }
    }

    private fun getMoreItems() {
        // The page number rises before the request. For example, after page 1 this asks for page
        // 2, and on failure currentPage goes back to 1.
        currentPage += 1
        scopeIO.launch {
            scopeMain.launch {
                // The footer is added on main before the request and removed on either outcome.
                chatAdapter?.addLoadingFooter()
            }

            val results = AccountUseCases().getChatMessages(currentPage, roomId)
            scopeMain.launch {
                if (results is Results.Success) {
                    chatAdapter?.removeLoadingFooter()

                    chatAdapter?.addMoreInList(results.value?.data)
                    results.value?.let { isLastPage = it.last_page == currentPage }
                    isLoading = false
                } else {
                    // A failed page leaves no footer and is asked for again on the next scroll.
                    chatAdapter?.removeLoadingFooter()
                    currentPage -= 1
                    isLoading = false
                }
            }
        }
    }
    fun startSocket() {
        // Each call replaces the socket and authorizes it with the stored token, passing an empty
        // callback; the activity then listens for messages in roomId.
        mySocket=MySocket()
        mySocket.authorizeSocket(myUserToken,object :MySocket.OnCanNowSendMessage{
            override fun onCanSendMessage() {

            }

        })
        mySocket.startObserveChat(roomId,this)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored, and requestCode picks how the returned
        // Intent is read.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryCode){
                data?.data?.let {
                  val filepath=IntentsForActions.getPath(this, it)
                    // Type 0 marks an image upload; the same number is passed on to
                    // sendAttachMessage.
                    uploadAttach(filepath, 0)
                }
            }else if (requestCode == fileCode){
                data?.data?.let {
                    var filepath: String?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Log.e("FileUtils", "FileUtils")
                         filepath = FileUtils.getPath(this,it)
                    }else {
                         filepath = IntentsForActions.getFilePath(this, it)
                     }
                    // Type 1 marks a file upload; a null path shows a toast and nothing is
                    // uploaded.
                    filepath?.let {f->
                        uploadAttach(f, 1)
                    }?:run {
                        toasting("EERROORR")
                    }


                }
            }else if (requestCode == mapCode){
               data?.let {
                   // A missing extra gives -1.0, and that value is still sent as a coordinate.
                   sendLocationMessage(it.getDoubleExtra("lat",-1.0),it.getDoubleExtra("lng",-1.0))
               }
            }
        }
    }

    /**
     * The loading dialog is shown before the upload and dismissed on both outcomes. Only a
     * successful, non-null UploadModel is sent, and type passes through unchanged.
     */
    private fun uploadAttach(file: String, type: Int) {
        scopeIO.launch {
            scopeMain.launch {
                showLoadingDialog()
            }

            val results = AccountUseCases().uploadAttachForChat( file, type)
            scopeMain.launch {
                dismissLoadingDialog()
                if (results is Results.Success) {
                   results.value?.let { sendFileMessage(it,type) }
                }
            }
        }

    }

    override fun onNewMsg(model: ChatModel) {
        // The UI work is posted to the main thread because the adapter and views must be touched
        // there.
        runOnUiThread(object :Runnable{
            override fun run() {
                    chatAdapter?.addOneMsg(model)
                    // The list scrolls to the newest position only when an adapter exists to hold
                    // the message.
                    if(chatAdapter!=null)
                    rvChat?.scrollToPosition(0)
                    this@ChatActivity.controlViews(ViewEmums.VIEW_SHOWING)
            }
        })

    }


    private  fun sendTextMessage(message:String){
        mySocket.sendTextMessage(roomId,message,chatType)
        // The field is cleared right after the message is handed to the socket, without waiting
        // for any reply.
        etMessage.setText(null)
    }

    fun sendFileMessage(upload: UploadModel, type: Int){
        // Like the send button, attachments wait for the socket that the first page starts.
        if (!::mySocket.isInitialized) return

        mySocket.sendAttachMessage(roomId,upload,chatType,type)
        etMessage.setText(null)

    }
    private  fun sendLocationMessage(lat:Double,lng:Double){
        if (!::mySocket.isInitialized) return
        mySocket.sendLocationMessage(roomId,lat,lng,chatType)
        etMessage.setText(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mySocket.isInitialized){
            // The room id is passed so the socket can leave the room it joined in startSocket.
            mySocket.disconnect(roomId)
        }
    }

    override fun onMessageClicked(model: ChatModel) {
        // Any file_type other than these four values is ignored.
        when(model.file_type){
            "file" -> {
                downloadFiles(model.file)
            }
            "image" -> {
                ImagePopDialog.showingDialog(this,model.file)
            }
            "map" -> {
                val lat = model.lat
                val lng = model.lng
                val uriString = "geo:$lat,$lng"
                val labeledLatLng = "$lat,$lng(Compass)"
                val encodedUri = Uri.encode(labeledLatLng)
                // For example, lat 24.7 and lng 46.7 give
                // geo:24.7,46.7?q=24.7%2C46.7(Compass)&z=16, because Uri.encode escapes the comma
                // but leaves the parentheses.
                val fullUri = uriString.plus("?q=").plus(encodedUri).plus("&z=16")

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fullUri)))
            }
            "text" -> {}
        }

    }


    private fun downloadFiles(file: String?) {
        // The file is saved to the public Downloads folder under the URL's last path segment. It
        // may download over Wi-Fi or mobile data, and its notification stays after it completes.
        val downloadUri =  Uri.parse(file)
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request =  DownloadManager.Request(downloadUri)
        request.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_WIFI
                or DownloadManager.Request.NETWORK_MOBILE)
                .setTitle("Data Download")
                .setDescription("Android Data download using DownloadManager.")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUri.lastPathSegment)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        downloadManager.enqueue(request)
    }

}
