/*
 * Signs a user in with Google and keeps that user's wallet JSON in the app data folder of their
 * Drive. On devices with Play services it uses Credential Manager, optionally Firebase, and the
 * Identity authorization client. Without them it uses a browser flow through GoogleLoginHelper and
 * a stored access token. Sign-in saves a SHA-256 hex of the token's subject id and an access token
 * in SecureKeyStore; the hash names the cloud file and selects the account during migration. A
 * shared Drive client in mDriveService is built once authorization succeeds, reused by every
 * upload, download and delete, and dropped by logOutDrive. loginInit has to run before login
 * because the client id is read with a non-null assertion.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport
import com.google.api.client.http.FileContent
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials
import com.google.firebase.Firebase
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.internal.GsonTools
import com.fenrovio.chat.wallet.sdk.model.AccountBean
import com.fenrovio.chat.wallet.sdk.model.CloudBean
import com.fenrovio.chat.wallet.sdk.model.WalletAccountBean
import com.fenrovio.chat.wallet.sdk.model.WalletOldAccountBean
import com.fenrovio.chat.wallet.sdk.utils.JsonUtil
import com.fenrovio.chat.wallet.sdk.utils.NetTimeUtilWallet
import com.fenrovio.chat.wallet.sdk.utils.SecureKeyStore
import com.fenrovio.chat.wallet.sdk.utils.WalletSecureStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * With a private constructor, the companion's lazy property is the only way to get an instance, so
 * every field below is process-wide state shared by all callers.
 */
class LoginSdk private constructor() {

    /**
     * Created anew on each Play services sign-in and kept only so logOut can clear the credential
     * state; it stays null if that path never ran.
     */
    private var credentialManager: CredentialManager? = null
    /**
     * Saved together with authTokenBlock by getToken and skipAuthDrive before an authorization
     * that may need a user-facing resolution; authResult later reads the pair, and each new
     * request overwrites the previous one.
     */
    private var authTokenActivity: Activity? = null
    private var authTokenBlock: ((Boolean, String?) -> Unit)? = null
    /**
     * Set by loginInit; startNewLogin reads it with !! on the caller's thread, so login before
     * loginInit throws NullPointerException there rather than reporting through the callback.
     */
    private var mGoogleClientId: String? = null

    val TAG = "WALLET_SDK"

    /**
     * Main-thread handler that login uses to post every result, since results can come from a
     * background coroutine, OkHttp or Task listeners.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * A non-null value is treated as "already authorized": initCloudDrive returns true at once
     * without asking again. Only logOutDrive resets it.
     */
    internal var mDriveService: Drive? = null
    /**
     * Full URL handed to the browser sign-in flow; loginInit builds it as host followed directly
     * by the endpoint.
     */
    private var token_endpoint: String? = null
    /**
     * Drive application name used by uploadInfoToDrive, which falls back to an empty name when
     * loginInit never ran.
     */
    private var mAppName: String? = null

    companion object {
        const val USER_ACCOUNT_KEY = "userAccountKey"
        /**
         * Key under which the hex SHA-256 of the Google subject id is kept; the raw token itself
         * is never stored under it.
         */
        const val GOOGLE_ID_TOKEN_256 = "user_id_token_256"
        /**
         * Key for the most recent OAuth access token, written by getToken, skipAuthDrive and the
         * browser flow and read by the no-Play-services paths.
         */
        const val USER_ACCESS_TOKEN = "user_access_token"

        /**
         * The JVM getter is renamed because the property's default getter name would clash with
         * getInstance() declared just below.
         */
        @get:JvmName("instanceValue")
        val instance: LoginSdk by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginSdk()
        }

        fun getInstance(): LoginSdk = instance

        /** Drive API 地址; 系统属性 halo.drive.root_url 可指向本机 */
        var driveRootUrl: String = System.getProperty("halo.drive.root_url") ?: Drive.DEFAULT_ROOT_URL
    }

    /**
     * Stores configuration only and makes no network call. The two URL parts are concatenated with
     * no separator inserted, so any needed slash must be part of host or tokenEndpoint.
     */
    fun loginInit(
        tokenEndpoint: String,
        googleClientId: String,
        googleFileName: String,
        appName: String,
        host: String
    ) {

        // Global base name from which both cloudFileName and oldCloudFileName are derived, so
        // changing it changes which Drive files are read and written.
        LoginConstant.GOOGLE_FILE_NAME = googleFileName

        mAppName = appName
        mGoogleClientId = googleClientId
        this.token_endpoint = "$host$tokenEndpoint"
        // The network-time helper is pointed at the same host; checkOldDataToDrive later reads its
        // currentTimeMillis as the timestamp of a migrated account.
        NetTimeUtilWallet.initTime(host)
    }

    /**
     * Re-read from HaloWalletSdk on every access, so it reflects account changes immediately;
     * accountId, uid and clientUid below are null whenever this is null.
     */
    val defaultAccount: AccountBean?
        get() = HaloWalletSdk.instance.getDefaultAccount()

    // The function form some callers use.
    @JvmName("defaultAccountNow")
    fun getDefaultAccount(): AccountBean? = defaultAccount

    val accountId: String?
        get() = defaultAccount?.id

    val uid: String?
        get() = defaultAccount?.uid

    val clientUid: String?
        get() = defaultAccount?.clientUid

    /**
     * True only when three things all hold: a default account exists, the wallet list is
     * non-empty, and its first entry has at least one derived wallet. Any null along the way
     * counts as false.
     */
    fun hasLoginData(): Boolean {
        if (HaloWalletSdk.instance.getDefaultAccount() != null &&
            HaloWalletSdk.instance.getWalletListAccount()?.isNotEmpty() == true &&
            HaloWalletSdk.instance.getWalletListAccount()
                ?.firstOrNull()?.derivedWallets?.isNotEmpty() == true
        ) {
            return true
        }
        return false
    }

    /**
     * Null when there is no wallet account, as well as when the account has no password.
     */
    val pwd: String?
        get() {
            val walletAccount = HaloWalletSdk.instance.getWalletAccount()
            return walletAccount?.password
        }

    /**
     * With no wallet account this returns false. Otherwise it returns true when the account is
     * flagged isChange or its password is null or blank.
     */
    fun needCheckPassword(): Boolean {
        val walletAccount = HaloWalletSdk.instance.getWalletAccount()
        return if (walletAccount != null) {
            walletAccount.isChange || walletAccount.password.isNullOrBlank()
        } else {
            false
        }
    }

    /**
     * Finds the wallet whose id equals accountId, takes the seriesWallets entry for chainType from
     * its first derived wallet, decrypts that key with password and signs message. The callback
     * receives 0 with the signature, or 401 with an empty string when any step yields nothing.
     */
    fun getSignMessage(
        password: String = "",
        accountId: String,
        chainType: String,
        message: String?,
        messageType: Int = -1,
        callback: (Int, String?) -> Unit
    ) {
        // Any missing link gives a null address and a 401: no wallet list, no matching id, no
        // derived wallets, or no entry for chainType.
        val address = HaloWalletSdk.instance.getWalletListAccount()?.firstOrNull {
            it.id == accountId
        }?.derivedWallets?.firstOrNull()?.seriesWallets?.get(chainType)
        Log.e(
            "LoginViewModel",
            "${HaloWalletSdk.instance.getWalletAccount()?.isChange}---->address-->${address?.walletAddress}--->uid-->${
                HaloWalletSdk.instance.getWalletListAccount()?.firstOrNull { it.id == accountId }?.uid
            }----->$chainType"
        )
        if (address == null) {
            callback(401, "")
            return
        }
        // A missing stored key is passed to decrypt as an empty string, and the empty-result check
        // below treats that the same as a failed decryption.
        val privateKey = HaloWalletSdk.instance.decrypt(
            password, address.privateKey ?: ""
        )

        if (privateKey.isEmpty()) {
            callback(401, "")
            return
        }

        val sign = HaloWalletSdk.instance.signMessage(
            chainType,
            message ?: "", privateKey
        )

        // A null message was already signed as an empty string, so a null or empty result here can
        // only mean signMessage itself produced nothing.
        if (sign.isNullOrEmpty()) {
            callback(401, "")
            return
        }
        callback(0, sign)
    }

    /**
     * Public entry point. It only wraps the callback so that each result, success or failure, is
     * delivered on the main thread through mHandler.
     */
    fun login(
        activity: FragmentActivity,
        isNeedFireBase: Boolean = true,
        showLoading: ((Boolean) -> Unit)? = null,
        callback: (Boolean, String?) -> Unit
    ) {
        startNewLogin(activity, isNeedFireBase, showLoading) { b, s ->
            mHandler.post {
                callback(b, s)
            }
        }
    }

    /**
     * Chooses between two sign-in routes. Without Play services it uses the browser flow and saves
     * the key directly. With them it uses Credential Manager's Sign in with Google and then
     * handleSignIn. The block may be called from any thread.
     */
    private fun startNewLogin(
        activity: Activity,
        isNeedFireBase: Boolean = true,
        showLoading: ((Boolean) -> Unit)? = null,
        block: (Boolean, String?) -> Unit
    ) {
        // Built before the coroutine starts, so a missing client id fails synchronously instead of
        // reaching block.
        val googleIdOption: GetSignInWithGoogleOption =
            GetSignInWithGoogleOption.Builder(mGoogleClientId!!)
                .build()
        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        // Runs on GlobalScope's default dispatcher, and each UI touch below is switched to Main
        // with withContext.
        GlobalScope.launch {
            try {
                //没有谷歌服务
                if (!isGooglePlayAvailable(activity)) {
                    withContext(Dispatchers.Main) {
                        // Without Play services, sign in through the browser flow instead
                        showLoading?.invoke(false)
                        // In the browser flow, success needs a non-blank redirect URL plus both a
                        // subject id and a token parsed from it. The pair is saved through
                        // loginH5SaveKey and block receives the token; every other outcome is
                        // (false, "failed").
                        GoogleLoginHelper.loginWithGoogle(
                            activity, token_endpoint ?: "",
                            mGoogleClientId ?: "",
                            { url: String?, _: String? ->
                                if (!url.isNullOrBlank()) {
                                    GoogleLoginHelper.handleCustomTabsOAuthResult(
                                        url
                                    ) { subId, token ->
                                        if (!subId.isNullOrBlank() && !token.isNullOrEmpty()) {
                                            loginH5SaveKey(subId, token)
                                            block(true, token)
                                        } else {
                                            block(false, "failed")
                                        }
                                    }
                                } else {
                                    block(false, "failed")
                                }
                            }, { loading ->
                                showLoading?.invoke(loading)
                            })
                    }
                    // Returning here keeps the Credential Manager path below from also running
                    // after the browser flow has been started.
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    showLoading?.invoke(true)
                }
                // Built on the SDK context, while getCredential below receives the activity so it
                // can show its account sheet.
                credentialManager = CredentialManager.create(HaloWalletSdk.getContext())
                val result = credentialManager?.getCredential(
                    activity,
                    request,
                )
                // With the safe call above, a null result is possible only when credentialManager
                // is null, and this guard turns that case into "failed".
                if (result == null) {
                    block(false, "failed")
                    return@launch
                }
                val credential: Credential = result.credential
                // Only a custom credential of the Google ID token type is accepted; any other
                // credential type ends as (false, "failed").
                if (credential is CustomCredential &&
                    credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                ) {
                    val googleIdTokenCredential = GoogleIdTokenCredential
                        .createFrom(credential.data)
                    val googleIdToken = googleIdTokenCredential.idToken
                    // The access token is passed as null, so handleSignIn always goes on to fetch
                    // one through getToken, with or without Firebase.
                    handleSignIn(
                        googleIdToken,
                        null,
                        isNeedFireBase,
                        activity,
                        block
                    )
                } else {
                    block(false, "failed")
                    Log.e(TAG, "Credential is not of type Google ID!")
                }
            } catch (e: Exception) {
                // getCredential reports user dismissal and provider errors as exceptions, so all
                // of them end here as (false, "Deauthorize") and the loading indicator is hidden.
                block(false, "Deauthorize")
                Log.e(TAG, "error--->$e")
                withContext(Dispatchers.Main) {
                    showLoading?.invoke(false)
                }
            }
        }
    }

    /**
     * Reads the subject id from the raw ID token and stores its SHA-256 hex under
     * GOOGLE_ID_TOKEN_256. It then signs into Firebase if asked, or goes straight to fetching an
     * access token. A token with no readable subject fails before anything is stored.
     */
    private fun handleSignIn(
        rawIdToken: String,
        accessToken: String?,
        isNeedFireBase: Boolean = true,
        activity: Activity,
        block: (Boolean, String?) -> Unit
    ) {
        var subId: String? = getSubjectIdFromRawIdToken(rawIdToken)
        if (subId.isNullOrEmpty()) {
            block(false, "failed")
            return
        }
        Log.e(TAG, "subId  -> $subId ")
        // Example: any subject id, whatever its length, becomes 64 lowercase hex characters, and
        // that string later goes into cloudFileName and serves as the key into migrated account
        // maps.
        val fileNameHash: String = sha256(subId)
        // Stored before the Firebase step, so the hash stays saved even if Firebase sign-in fails
        // afterwards.
        SecureKeyStore.putString(GOOGLE_ID_TOKEN_256, fileNameHash)
        if (isNeedFireBase) {
            firebaseAuthWithGoogle(rawIdToken, accessToken, activity, block)
        } else {
            if (!accessToken.isNullOrEmpty()) {
                block(true, accessToken)
            } else {
                getToken(activity, block)
            }
        }
    }

    /**
     * Asks for the Drive app-folder and profile scopes. If the grant is immediate, the access
     * token is saved and passed to block. If the user must act, WalletSdkLoginActivity is started,
     * block is not called here, and the saved activity/block pair lets authResult continue later.
     */
    private fun getToken(activity: Activity, block: (Boolean, String?) -> Unit) {
        this.authTokenActivity = activity
        this.authTokenBlock = block
        val requestedScopes = listOf(
            Scope(
                Scopes.DRIVE_APPFOLDER
            ),
            Scope("profile")
        )
        val authorizationRequest =
            AuthorizationRequest.builder().setRequestedScopes(requestedScopes)
                .build()
        val authorizeResultTask = Identity.getAuthorizationClient(activity)
            .authorize(authorizationRequest)
        authorizeResultTask
            .addOnSuccessListener { authorizationResult ->
                if (authorizationResult.hasResolution()) {
                    Log.e(TAG, "hasResolution----->startActivityToResolve")
                    // No callback on this branch; the outcome arrives through authResult once the
                    // resolution screen returns.
                    WalletSdkLoginActivity.startActivity(activity, authorizationResult)
                } else {
                    Log.e(TAG, "auth success")
                    // A null access token is saved as an empty string, and the no-Play-services
                    // paths treat an empty value as "no token".
                    SecureKeyStore.putString(
                        USER_ACCESS_TOKEN,
                        authorizationResult.accessToken ?: ""
                    )
                    block(
                        true,
                        authorizationResult.accessToken
                    )
                }
            }
            .addOnFailureListener { e ->
                block(
                    false,
                    null
                )
                // Failure and cancellation both give (false, null), so callers cannot tell the two
                // apart from the block alone.
                Log.e(TAG, "failed", e)
            }
            .addOnCanceledListener {
                block(false, null)
                Log.e(TAG, "Deauthorize")
            }
    }

    /**
     * Checks a token against the userinfo endpoint. onResult gets -1 on a transport failure, 1 on
     * any 2xx status and 0 on any other status. The callback runs on an OkHttp worker thread, not
     * the main thread.
     */
    fun callApi(accessToken: String, onResult: (Int) -> Unit) {
        val request = Request.Builder()
            .url(driveRootUrl + "oauth2/v3/userinfo") // Google's API host, as Drive's (https://www.googleapis.com/)
            .header("Authorization", "Bearer $accessToken")
            .build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onResult(-1)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response body once the status has been read; the body itself is
                // never consumed.
                response.use {
                    // 1: token still valid, 0: token rejected
                    onResult(if (it.isSuccessful) 1 else 0)
                }
            }
        })
    }

    /**
     * Signs into Firebase with the Google ID token alone, then passes on the given access token or
     * fetches one through getToken. Binding the listener to the activity detaches it when that
     * activity stops.
     */
    private fun firebaseAuthWithGoogle(
        idToken: String,
        accessToken: String?,
        context: Activity,
        block: (Boolean, String?) -> Unit
    ) {
        Log.e(TAG, "firebaseAuthWithGoogle:start")
        val auth = Firebase.auth
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(context) { task ->
                if (task.isSuccessful) {
                    Log.e(TAG, "signInWithCredential:success")
                    if (!accessToken.isNullOrEmpty()) {
                        block(true, accessToken)
                    } else {
                        getToken(context, block)
                    }
                } else {
                    block(false, "Firebase signInWithCredential:fail")
                    Log.e(TAG, "signInWithCredential:unSuccess", task.exception)
                }
            }.addOnFailureListener {
                Log.e(TAG, "signInWithCredential:failure", it)
                block(false, "Firebase signInWithCredential:fail")
            }

    }

    /**
     * Creates or replaces a named file in the app data folder. The work runs on IO, and callback
     * gets the result on Main. It is false when there is no Drive client, when the upload throws,
     * or when the local file could not be written.
     */
    private fun createFile(
        context: Context,
        json: String,
        fileName: String,
        callback: (Boolean) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val success = try {
                withContext(Dispatchers.IO) {
                    // Without a Drive client this returns false before any network call.
                    val driveService = mDriveService ?: return@withContext false
                    // A lookup error comes back as "failed", which the check below treats like
                    // "not found", so a failed lookup leads to creating a new file rather than
                    // updating the existing one.
                    val fileId = findFileId(driveService, "appDataFolder", fileName)
                    // The local-file helper calls its block synchronously, so this flag is settled
                    // by the time it is returned below.
                    var uploaded = false
                    // Write the json to a local file first, then upload it to the app data folder
                    createFile(json, fileName, context) { localFile ->
                        if (localFile != null) {
                            try {
                                val content = FileContent("application/json", localFile)
                                if (!fileId.isNullOrEmpty() && fileId != "failed") {
                                    // Passing null metadata replaces only the content, keeping the
                                    // file's existing name and parent.
                                    driveService.files().update(fileId, null, content).execute()
                                } else {
                                    val metadata = com.google.api.services.drive.model.File()
                                        .setName(fileName)
                                        .setParents(listOf("appDataFolder"))
                                    driveService.files().create(metadata, content)
                                        .setFields("id")
                                        .execute()
                                }
                                // Reached only when execute did not throw; an upload exception
                                // skips it and leaves uploaded false.
                                uploaded = true
                            } finally {
                                // The temporary file is removed whether or not the upload
                                // succeeded.
                                localFile.delete()
                            }
                        }
                    }
                    uploaded
                }
            } catch (e: Exception) {
                Log.e(TAG, "createFile error-->${e.message}")
                false
            }
            callback(success)
        }
    }

    /**
     * Reports the Drive storage usage in bytes, or -1 when authorization is not granted without
     * UI, when the request fails or when no usage figure is returned. The callback runs on Main in
     * every case.
     */
    fun getDriveStore(activity: Activity, appName: String, callback: (Long) -> Unit) {
        initCloudDrive(activity, appName, false) {
            if (it) {
                //有登录,拿云盘数据
                GlobalScope.launch {
                    val store = try {
                        // Relies on initCloudDrive having just set mDriveService; if the client
                        // was dropped in the meantime, the exception is caught and -1 is reported.
                        val about = mDriveService!!.about().get()
                            .setFields("storageQuota")
                            .execute()
                        about.storageQuota?.usage ?: -1L
                    } catch (e: Exception) {
                        Log.e(TAG, "getDriveStore-->${e.message}")
                        -1L
                    }
                    withContext(Dispatchers.Main) {
                        callback(store)
                    }
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) {
                    callback(-1L)
                }
            }
        }
    }

    /**
     * Receives the outcome of the resolution screen. On RESULT_OK it repeats getToken with the
     * saved activity and block, so the saved block then receives getToken's (true, token) or
     * (false, null). That also applies to a block saved by skipAuthDrive. Any other result code
     * gives (false, null).
     */
    fun authResult(
        result: ActivityResult
    ) {
        if (result.resultCode == Activity.RESULT_OK) {
            Log.e(TAG, "hasResolution----->Resolve Success")
            if (authTokenActivity != null && authTokenBlock != null) {
                // If no pair was saved, a successful resolution does nothing and no callback
                // fires.
                getToken(authTokenActivity!!, authTokenBlock!!)
            }
        } else {
            authTokenBlock?.invoke(false, null)
        }
    }


    /**
     * Returns the sub claim of a JWT, or null if anything fails: fewer than two dot-separated
     * parts, invalid URL-safe Base64, a payload that is not JSON, or a missing sub. For "a.b.c"
     * only "b" is decoded.
     */
    fun getSubjectIdFromRawIdToken(idToken: String): String? {
        try {
            // Get the second part of the JWT which is the payload, decoded from Base64 and to a JSON object
            val body = idToken.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()[1]
            // The payload is decoded as URL-safe Base64 because JWT segments use that alphabet.
            val decodedBody = String(Base64.decode(body, Base64.URL_SAFE), Charset.forName("UTF-8"))
            val jsonObject: JSONObject = JSONObject(decodedBody)

            //Subject ID is in the field "sub" of the JSON object
            return jsonObject.getString("sub")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; services that are missing, outdated or
     * disabled all send callers to the browser or stored-token paths.
     */
    fun isGooglePlayAvailable(activity: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        return (status == ConnectionResult.SUCCESS)
    }

    /**
     * Builds the Drive client only when authorization is granted without user interaction. If a
     * resolution is needed, it reports false and shows nothing.
     */
    private fun authDrive(context: Context, appName: String, block: (Boolean) -> Unit) {
        val requestedScopes = listOf(
            Scope(
                Scopes.DRIVE_APPFOLDER
            ),
            Scope("profile")
        )
        val authorizationRequest =
            AuthorizationRequest.builder().setRequestedScopes(requestedScopes)
                .build()
        val authorizeResultTask = Identity.getAuthorizationClient(context)
            .authorize(authorizationRequest)
        authorizeResultTask
            .addOnSuccessListener { authorizationResult ->
                if (authorizationResult.hasResolution()) {
                    block(
                        false
                    )
                } else {
                    Log.e(TAG, "auth success")
                    // Wraps the access token as static credentials with no expiry time and narrows
                    // them to the app data scope, so requests can reach only the app's hidden
                    // folder.
                    val credentials = GoogleCredentials.create(
                        AccessToken(
                            authorizationResult.accessToken, null
                        )
                    ).createScoped(listOf(DriveScopes.DRIVE_APPDATA))
                    val credentialsAdapter: HttpCredentialsAdapter = HttpCredentialsAdapter(
                        credentials
                    )
                    // Each request gets the credentials' Authorization header plus 10000 ms
                    // connect and read timeouts.
                    val requestInitializer: HttpRequestInitializer? = HttpRequestInitializer {
                        credentialsAdapter.initialize(it)
                        it.connectTimeout = 10000
                        it.readTimeout = 10000
                    }
                    // Uses driveRootUrl, so pointing that property elsewhere redirects every Drive
                    // call made by this client.
                    mDriveService = Drive.Builder(
                        GoogleNetHttpTransport.newTrustedTransport(),
                        GsonFactory.getDefaultInstance(),
                        requestInitializer
                    )
                        .setApplicationName(appName)
                        .setRootUrl(driveRootUrl)
                        .build()
                    block(
                        true
                    )
                }
            }
            .addOnFailureListener { e ->
                block(
                    false
                )
                Log.e(TAG, "Failed to authorize", e)
            }
            .addOnCanceledListener {
                block(false)
                Log.e(TAG, "google login auth cancle:")
            }
    }

    /**
     * Ensures mDriveService is set. A cached client returns true at once. With Play services it
     * asks the Identity client. Without them it builds a client from the stored access token
     * without checking it, or returns false if that token is blank. This block then runs on the
     * caller's thread or the Task's listener thread.
     */
    fun initCloudDrive(
        activity: Context,
        appName: String,
        needResolution: Boolean,
        block: (Boolean) -> Unit
    ) {
        if (mDriveService != null) {
            block(true)
            return
        }
        // Each path below sets mDriveService only on success, so a false result leaves any earlier
        // null in place.
        if (isGooglePlayAvailable(activity)) {
            val requestedScopes = listOf(
                Scope(
                    Scopes.DRIVE_APPFOLDER
                ),
                Scope("profile")
            )
            val authorizationRequest =
                AuthorizationRequest.builder().setRequestedScopes(requestedScopes)
                    .build()
            val authorizeResultTask = Identity.getAuthorizationClient(activity)
                .authorize(authorizationRequest)
            authorizeResultTask
                .addOnSuccessListener { authorizationResult ->
                    if (authorizationResult.hasResolution()) {
                        // false is reported before the resolution screen opens; that screen's
                        // outcome reaches authResult and the saved authTokenBlock, never this
                        // block.
                        block(false)
                        if (needResolution) {
                            WalletSdkLoginActivity.startActivity(activity, authorizationResult)
                        }
                    } else {
                        Log.e(TAG, "auth success")
                        val credentials = GoogleCredentials.create(
                            AccessToken(
                                authorizationResult.accessToken, null
                            )
                        ).createScoped(listOf(DriveScopes.DRIVE_APPDATA))
                        val credentialsAdapter: HttpCredentialsAdapter = HttpCredentialsAdapter(
                            credentials
                        )
                        val requestInitializer: HttpRequestInitializer? = HttpRequestInitializer {
                            credentialsAdapter.initialize(it)
                            it.connectTimeout = 10000
                            it.readTimeout = 10000
                        }
                        mDriveService = Drive.Builder(
                            GoogleNetHttpTransport.newTrustedTransport(),
                            GsonFactory.getDefaultInstance(),
                            requestInitializer
                        )
                            .setApplicationName(appName)
                            .setRootUrl(driveRootUrl)
                            .build()
                        block(true)
                    }
                }
                .addOnFailureListener { e ->
                    block(
                        false
                    )
                    Log.e(TAG, "Failed to authorize", e)
                }
                .addOnCanceledListener {
                    block(false)
                    Log.e(TAG, "google login auth cancle:")
                }
        } else if (currentAccessToken.isNotBlank()) {
            // The token is used as stored, so an expired token only shows up later as a failing
            // Drive call; initCloudDriveAndCheckAuth is the variant that checks it first.
            val credentials = GoogleCredentials.create(
                AccessToken(
                    currentAccessToken, null
                )
            ).createScoped(listOf(DriveScopes.DRIVE_APPDATA))
            val credentialsAdapter: HttpCredentialsAdapter = HttpCredentialsAdapter(
                credentials
            )
            val requestInitializer: HttpRequestInitializer? = HttpRequestInitializer {
                credentialsAdapter.initialize(it)
                it.connectTimeout = 10000
                it.readTimeout = 10000
            }
            mDriveService = Drive.Builder(
                GoogleNetHttpTransport.newTrustedTransport(),
                GsonFactory.getDefaultInstance(),
                requestInitializer
            )
                .setApplicationName(appName)
                .setRootUrl(driveRootUrl)
                .build()
            block(true)
        } else {
            block(false)
        }
    }

    /**
     * Reports authorization as a code: 0 authorized, 1 user action needed or token missing or
     * rejected, 2 authorization failure or network error, 3 cancelled. With Play services a 0 does
     * not build the Drive client; without them a valid stored token does build it.
     */
    fun initCloudDriveAndCheckAuth(
        activity: Context,
        appName: String,
        needCheckNew: Boolean,
        block: (Int) -> Unit
    ) {
        // A cached client returns 0 only when needCheckNew is true; with false the authorization
        // is always checked again.
        if (mDriveService != null && needCheckNew) {
            block(0)
            return
        }
        if (isGooglePlayAvailable(activity)) {
            val requestedScopes = listOf(
                Scope(
                    Scopes.DRIVE_APPFOLDER
                ),
                Scope("profile")
            )
            val authorizationRequest =
                AuthorizationRequest.builder().setRequestedScopes(requestedScopes)
                    .build()
            val authorizeResultTask = Identity.getAuthorizationClient(activity)
                .authorize(authorizationRequest)
            authorizeResultTask
                .addOnSuccessListener { authorizationResult ->
                    if (authorizationResult.hasResolution()) {
                        block(1)
                    } else {
                        Log.e(TAG, "auth success")
                        block(0)
                    }
                }
                .addOnFailureListener { e ->
                    block(2)
                    Log.e(TAG, "Failed to authorize", e)
                }
                .addOnCanceledListener {
                    block(3)
                    Log.e(TAG, "google login auth cancle:")
                }
        } else {
            if (currentAccessToken.isNotBlank()) {
                // The stored token is verified through callApi first. Its 1 builds the client and
                // gives 0, its 0 gives 1 and its -1 gives 2. Because of that, block runs on an
                // OkHttp thread on this branch.
                callApi(currentAccessToken) { code ->
                    if (code != -1) {
                        if (code != 0) {
                            Log.e(TAG, "auth success")
                            val credentials = GoogleCredentials.create(
                                AccessToken(
                                    currentAccessToken, null
                                )
                            ).createScoped(listOf(DriveScopes.DRIVE_APPDATA))
                            val credentialsAdapter: HttpCredentialsAdapter = HttpCredentialsAdapter(
                                credentials
                            )
                            val requestInitializer: HttpRequestInitializer? =
                                HttpRequestInitializer {
                                    credentialsAdapter.initialize(it)
                                    it.connectTimeout = 10000
                                    it.readTimeout = 10000
                                }
                            mDriveService = Drive.Builder(
                                GoogleNetHttpTransport.newTrustedTransport(),
                                GsonFactory.getDefaultInstance(),
                                requestInitializer
                            )
                                .setApplicationName(appName)
                                .setRootUrl(driveRootUrl)
                                .build()
                            block(0)
                        } else {
                            block(1)
                            Log.e(TAG, "auth expired")
                        }
                    } else {
                        block(2)
                        Log.e(TAG, "net error")
                    }
                }
            } else {
                // No stored token counts as needing sign-in, the same code as an expired one.
                block(1)
            }
        }
    }

    /**
     * Re-obtains Drive access for the account already signed in. With Play services, success comes
     * only through the resolution screen and authResult; an immediate grant reports (false, "").
     * Without them, the browser flow succeeds only when it returns the same account.
     */
    fun skipAuthDrive(activity: Activity, block: (Boolean, String?) -> Unit) {
        if (isGooglePlayAvailable(activity)) {
            // Saved so that authResult can run getToken with this block after the resolution
            // screen returns.
            this.authTokenActivity = activity
            this.authTokenBlock = block
            val requestedScopes = listOf(
                Scope(
                    Scopes.DRIVE_APPFOLDER
                ),
                Scope("profile")
            )
            val authorizationRequest =
                AuthorizationRequest.builder().setRequestedScopes(requestedScopes)
                    .build()
            val authorizeResultTask = Identity.getAuthorizationClient(activity)
                .authorize(authorizationRequest)
            authorizeResultTask
                .addOnSuccessListener { authorizationResult ->
                    if (authorizationResult.hasResolution()) {
                        WalletSdkLoginActivity.startActivity(activity, authorizationResult)
                    } else {
                        block(
                            false,
                            ""
                        )
                    }
                }
                .addOnFailureListener { e ->
                    block(
                        false,
                        ""
                    )
                    Log.e(TAG, "Failed to authorize", e)
                }
                .addOnCanceledListener {
                    block(false, "")
                    Log.e(TAG, "google login auth cancle:")
                }
        } else {
            // The browser flow gets no loading handler here, unlike startNewLogin.
            GoogleLoginHelper.loginWithGoogle(
                activity, this.token_endpoint ?: "",
                mGoogleClientId ?: "",
                { url: String?, view: String? ->
                    if (!url.isNullOrBlank()) {
                        GoogleLoginHelper.handleCustomTabsOAuthResult(
                            url
                        ) { raw_id_token_256, token ->
                            if (raw_id_token_256?.let { sha256(it) } == currentIdToken256) {
                                SecureKeyStore.putString(USER_ACCESS_TOKEN, token ?: "")
                                block(true, "")
                            } else {
                                block(false, "")
                            }
                        }

                    } else {
                        block(false, "")
                    }
                }, {

                })
        }
    }

    /**
     * Migrates the account-independent old file to the per-account file. For the current hash's
     * entry it builds a WalletAccountBean, reports 1 with it, uploads it under cloudFileName and
     * deletes the old file once that upload succeeds. Codes: -1 no client, lookup error or
     * exception; 0 no old file, no entry or unreadable content.
     */
    fun checkOldDataToDrive(
        activity: Context, callback: (Int, CloudBean?) -> Unit
    ) {
        if (mDriveService == null) {
            callback(-1, null)
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    //检查旧文件
                    val oldFileName = oldCloudFileName
                    val fileId: String? =
                        findFileId(mDriveService!!, "appDataFolder", oldFileName)
                    Log.e(
                        TAG,
                        "file id  -> $fileId "
                    )
                    if (!fileId.isNullOrEmpty() && fileId != "failed") {
                        val outputStream = ByteArrayOutputStream()
                        // files()[fileId] is Kotlin's get operator, so this is files().get(fileId)
                        // downloading the file's media.
                        mDriveService!!.files()[fileId]
                            .executeMediaAndDownloadTo(outputStream)
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        val content = outputStream.toString()
                        val gson = object : TypeToken<WalletOldAccountBean>() {}
                        val bean: WalletOldAccountBean? = try {
                            JsonUtil.toBean(content, gson.type)
                        } catch (e: Exception) {
                            Log.e(
                                "HaloWalletGson",
                                "parse error: ${e.message}"
                            )
                            null
                        }
                        if (bean != null) {
                            // The old file holds accounts for several users in one map keyed by
                            // subject-id hash; only the current user's entry is migrated.
                            if (bean.accounts?.get(currentIdToken256) != null) {
                                // The password and isChange flag are copied across, the timestamp
                                // comes from network time, and invalidAccounts starts empty.
                                val accounts = WalletAccountBean(
                                    password = bean.password,
                                    isChange = bean.isChange,
                                    t = NetTimeUtilWallet.currentTimeMillis(),
                                    accounts = bean.accounts?.get(
                                        currentIdToken256
                                    ) ?: arrayListOf(),
                                    invalidAccounts = arrayListOf()
                                )
                                // The caller gets the data before the upload starts, so a failed
                                // upload is only logged and the old file is kept.
                                withContext(Dispatchers.Main) {
                                    callback(1, CloudBean(accounts, null))
                                }

                                //上传完之后 删除旧数据
                                val json =
                                    GsonTools.toJson(CloudBean(accounts, null))
                                val fileName = cloudFileName
                                createFile(activity, json, fileName) {
                                    Log.e(TAG, "checkContactsAndSyncToDrive success--->$it")
                                    if (it) {
                                        GlobalScope.launch(Dispatchers.IO) {
                                            try {
                                                // Deletion happens only after the new file was
                                                // written, so a failure between the two steps never
                                                // leaves neither file.
                                                mDriveService!!.files().delete(fileId).execute()
                                            } catch (e: Exception) {
                                                Log.e(TAG, "delete old file error-->${e.message}")
                                            }
                                        }
                                    }
                                }
                                // Returning here skips the callback(0) below, so the caller gets
                                // exactly one callback.
                                return@launch
                            }
                        }
                        // Reached when the content does not parse or holds no entry for the
                        // current hash.
                        withContext(Dispatchers.Main) {
                            callback(0, null)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // A null or empty id means no old file (0); "failed" means the lookup
                            // itself errored (-1).
                            callback(if (fileId == "failed") -1 else 0, null)
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Log.e(TAG, "checkOldDataToDrive error-->${e.message}")
                        callback(-1, null)
                    }
                }
            }
        }
    }

    fun checkContactsAndSyncToDrive(
        activity: Context, appName: String, callback: (Int) -> Unit
    ) {
        // Uploads the local encrypted account JSON as the current account's cloud file, with no
        // resolution UI. The callback gets 0 on success and -1 for no authorization, no local data
        // or a failed upload.
        initCloudDrive(activity, appName, false) {
            if (it) {
                //拿一下本地数据
                val contacts = accountInfo
                // With no local json, the callback gets -1.
                if (!contacts.isNullOrEmpty()) {
                    // createFile starts its own Main coroutine, so this IO launch only changes
                    // where the call begins; the result still arrives on Main.
                    GlobalScope.launch(Dispatchers.IO) {
                        createFile(activity, contacts, cloudFileName) { success ->
                            callback(if (success) 0 else -1)
                        }
                    }
                } else callback(-1)
            } else {
                callback(-1)
            }
        }
    }

    fun checkCloudToLocal(
        activity: Context,
        appName: String,
        callback: (Boolean) -> Unit
    ) {
        // Reduces checkDriveData's code to a boolean: true only for 1, meaning a cloud file was
        // found, parsed and copied locally; 0 and -1 both give false.
        checkDriveData(activity, appName) { i, _ ->
            if (i != -1) {
                if (i != 1) {
                    callback(false)
                } else {
                    callback(true)
                }
            } else {
                callback(false)
            }
        }
    }

    suspend fun uploadInfoToDrive(info: String? = null): Boolean {
        // Suspends until the upload result is known. It returns false when the Drive client cannot
        // be set up, when there is nothing to upload, when the upload fails, or when setup throws
        // synchronously.
        return suspendCancellableCoroutine { continuation ->
            try {

                // Uses the SDK context and no resolution UI, so a user who still has to grant
                // access gets false instead of a prompt.
                initCloudDrive(
                    HaloWalletSdk.getContext(), mAppName ?: "", false
                ) {
                    if (it) {
                        val fileName = cloudFileName

                        // An explicit info overrides the locally stored account JSON, which is
                        // read only when info is null.
                        val account = info ?: accountInfo
                        if (!account.isNullOrEmpty()) {
                            createFile(
                                HaloWalletSdk.getContext(), account, fileName
                            ) { success ->
                                continuation.resume(success)
                            }
                        } else {
                            continuation.resume(false)
                        }
                    } else {
                        Log.e(
                            TAG, "uploadInfoToDrive-->init driver error"
                        )
                        continuation.resume(false)
                    }
                }
            } catch (e: Exception) {
                // Only exceptions thrown before the asynchronous callbacks start are caught here;
                // later errors reach the continuation through createFile's false.
                Log.e(
                    TAG, "uploadInfoToDrive-->${e.message}"
                )
                continuation.resume(false)
            }
        }
    }

    fun checkDriveDataSync(
        activity: Context, appName: String, callback: (Int, CloudBean?) -> Unit
    ) {
        // Passing false forces a fresh authorization check even when a Drive client is cached.
        initCloudDriveAndCheckAuth(activity, appName, false) { i ->
            when (i) {
                0 -> {
                    checkDriveData(activity, appName, callback)
                }

                1 -> {
                    // For code 1 it retries authorization once with authDrive, which never shows
                    // UI; if that still fails, the caller gets -1.
                    authDrive(activity, appName) {
                        if (it) {
                            checkDriveData(activity, appName, callback)
                        } else {
                            callback(-1, null)
                        }
                    }
                }

                else -> {
                    callback(-1, null)
                }
            }
        }
    }

    /**
     * Downloads the current account's cloud file. The callback gets 1 with the parsed bean after
     * the raw text has been stored locally, 0 when the file is missing or unparsable, and -1 for
     * no authorization, a lookup error or an exception.
     */
    fun checkDriveData(
        activity: Context, appName: String, callback: (Int, CloudBean?) -> Unit
    ) {
        initCloudDrive(activity, appName, false) {
            if (it) {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val fileId: String? =
                            findFileId(mDriveService!!, "appDataFolder", cloudFileName)
                        // A "failed" lookup also lands in the else branch below and is reported as
                        // 0, not -1.
                        if (!fileId.isNullOrEmpty() && fileId != "failed") {
                            val outputStream = ByteArrayOutputStream()
                            mDriveService!!.files()[fileId]
                                .executeMediaAndDownloadTo(outputStream)
                            val content = outputStream.toString()
                            val gson = object : TypeToken<CloudBean>() {}
                            val cloudBean: CloudBean? = try {
                                JsonUtil.toBean(content, gson.type)
                            } catch (e: Exception) {
                                Log.e(
                                    "HaloWalletGson",
                                    "parse error: ${e.message}"
                                )
                                null
                            }
                            // The raw downloaded text is what gets stored locally, not a
                            // re-serialized copy of the bean.
                            if (cloudBean != null) {
                                // Keep a local copy of the cloud data
                                putAccountInfo(content)
                                withContext(Dispatchers.Main) {
                                    callback(1, cloudBean)
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    callback(0, null)
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                callback(0, null)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "checkDriveData error-->${e.message}")
                        withContext(Dispatchers.Main) {
                            callback(-1, null)
                        }
                    }
                }
            } else {
                callback(-1, null)
            }
        }
    }

    /**
     * Rewrites the cloud file so it holds only the wallet. The callback gets 1 with the new bean
     * once the upload succeeds, -1 with the same bean if the upload fails, 0 when the file is
     * missing or unreadable, and -1 with null for no authorization or errors.
     */
    fun checkDriveDataDeleteContacts(
        activity: Context, appName: String, callback: (Int, CloudBean?) -> Unit
    ) {
        initCloudDrive(activity, appName, false) {
            if (it) {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val fileName = cloudFileName
                        val fileId: String? =
                            findFileId(mDriveService!!, "appDataFolder", fileName)
                        if (!fileId.isNullOrEmpty() && fileId != "failed") {
                            val outputStream = ByteArrayOutputStream()
                            mDriveService!!.files()[fileId]
                                .executeMediaAndDownloadTo(outputStream)
                            val content = outputStream.toString()
                            val gson = object : TypeToken<CloudBean>() {}
                            val cloudBean: CloudBean? = try {
                                JsonUtil.toBean(content, gson.type)
                            } catch (e: Exception) {
                                Log.e(
                                    "HaloWalletGson",
                                    "parse error: ${e.message}"
                                )
                                null
                            }
                            if (cloudBean != null) {
                                // Upload the wallet again without the contacts
                                val newBean = CloudBean(cloudBean.wallet, null)
                                // Only the cloud copy changes; the locally stored account JSON
                                // keeps its contacts.
                                createFile(activity, GsonTools.toJson(newBean), fileName) { success ->
                                    callback(if (success) 1 else -1, newBean)
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    callback(0, null)
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                callback(0, null)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "checkDriveDataDeleteContacts error-->${e.message}")
                        withContext(Dispatchers.Main) {
                            callback(-1, null)
                        }
                    }
                }
            } else {
                callback(-1, null)
            }
        }
    }

    /**
     * Deletes the current account's cloud file and confirms the delete with a second lookup. true
     * means it is gone or was never there; false means no client, a failed lookup or an exception.
     * The old-format file is removed only when needDeleteOld is set and the new file existed.
     */
    fun checkDriveForDelete(
        needDeleteOld: Boolean = false, callback: (Boolean) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Checks only for an existing client and never tries to authorize, unlike the
                // other Drive methods.
                if (mDriveService == null) {
                    withContext(Dispatchers.Main) {
                        callback(false)
                    }
                    return@launch
                }
                val fileName = cloudFileName
                Log.e(TAG, "file fileName  -> $fileName ")
                val fileId: String? =
                    findFileId(mDriveService!!, "appDataFolder", fileName)
                Log.e(
                    TAG,
                    "file id  -> $fileId "
                )
                if (!fileId.isNullOrEmpty() && fileId != "failed") {
                    mDriveService!!.files().delete(fileId).execute()
                    //检查一下是否删除成功
                    val delFileId: String? =
                        findFileId(mDriveService!!, "appDataFolder", fileName)
                    if (delFileId.isNullOrEmpty() || delFileId == "failed") {
                        if (needDeleteOld) {
                            val oldFileName = oldCloudFileName
                            val oldDelFileId: String? =
                                findFileId(mDriveService!!, "appDataFolder", oldFileName)
                            if (!oldDelFileId.isNullOrBlank() && oldDelFileId != "failed") {
                                mDriveService!!.files().delete(oldDelFileId).execute()
                            }
                        }
                        withContext(Dispatchers.Main) {
                            Log.e(TAG, "delete file success -> $fileId ")
                            callback(true)
                        }
                    } else {
                        // If the file is still found, a complete new attempt is launched with the
                        // same callback. No attempt count is kept, so this repeats until the file
                        // is gone or an error occurs.
                        checkDriveForDelete(needDeleteOld, callback)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // Nothing to delete is true, while a "failed" lookup is false.
                        callback(fileId != "failed")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    callback(false)
                }
            }
        }
    }

    fun uploadDriveData(
        activity: Context, appName: String, callback: (Int) -> Unit,
    ) {
        // Same flow and result codes as checkContactsAndSyncToDrive: 0 after a successful upload
        // of the local account JSON, otherwise -1.
        initCloudDrive(activity, appName, false) {
            if (it) {
                //拿一下本地数据
                val contacts = accountInfo
                // As in checkContactsAndSyncToDrive, no local json gives -1.
                if (!contacts.isNullOrEmpty()) {
                    GlobalScope.launch(Dispatchers.IO) {
                        createFile(activity, contacts, cloudFileName) { success ->
                            callback(if (success) 0 else -1)
                        }
                    }
                } else callback(-1)
            } else {
                callback(-1)
            }
        }
    }

    /**
     * Generates a new wallet account, stores its JSON locally and reports through onInitWallet. It
     * then either uploads the JSON, with callback getting the upload result, or calls
     * callback(true) right away. If the file name is blank or generation fails, only
     * onInitWallet(false) fires and callback never runs.
     */
    fun createWallet(
        context: Context,
        needUploadCloud: Boolean = false,
        onInitWallet: (Boolean) -> Unit,
        callback: (Boolean) -> Unit,
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val fileName = cloudFileName
            // The name depends on the stored subject-id hash, so this check runs before any wallet
            // is generated.
            if (fileName.isBlank()) {
                onInitWallet.invoke(false)
                return@launch
            } else {
                createJson {
                    if (!it.isNullOrEmpty()) {
                        GlobalScope.launch(Dispatchers.Main) {
                            // onInitWallet fires as soon as the local JSON exists, before any
                            // upload begins.
                            onInitWallet(true)
                        }

                        Log.e(TAG, "json created")
                        //上传到gg
                        if (needUploadCloud) {
                            // The upload result already arrives on Main through createFile's own
                            // coroutine.
                            createFile(context, it, fileName) {
                                callback(it)
                            }
                        } else {
                            GlobalScope.launch(Dispatchers.Main) {
                                callback(true)
                            }
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            onInitWallet(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputed on every read from the base name and the current hash, so it changes as soon as
     * sign-in or logOut rewrites the hash.
     */
    val cloudFileName: String
        get() {
            return HaloWalletSdk.instance.generateFileName(LoginConstant.GOOGLE_FILE_NAME,currentIdToken256)
        }

    val oldCloudFileName: String
        get() {
            // Unlike cloudFileName this ignores the account, so all users share one old file, and
            // checkOldDataToDrive picks entries out of it by hash.
            val fileNameHash = LoginConstant.GOOGLE_FILE_NAME + "/password"
            // Example: with a base name of "x", the Base64 of "x/password" is used, on a single
            // line with no wrap.
            return Base64.encodeToString(
                fileNameHash.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
            )
        }

    /**
     * Generates the wallet bean in the background and calls back with its JSON, or null if
     * generation fails. The callback runs on the default dispatcher.
     */
    private fun createJson(
        callback: (String?) -> Unit
    ) {
        GlobalScope.launch {
            val walletAccountBean = HaloWalletSdk.instance.generateWalletAccountBean()
            if (walletAccountBean == null) {
                Log.e(TAG, "createAccount error-----")
                callback.invoke(null)
            } else {
                Log.e(TAG, "createAccount success-----${walletAccountBean}")
                // The bean sits under the single key "wallet", the same field that the download
                // paths read back from the parsed CloudBean.
                val data = HashMap<String, WalletAccountBean>()
                data["wallet"] = walletAccountBean
                // Saved locally before the callback, replacing whatever account JSON was stored
                // before.
                putAccountInfo(GsonTools.toJson(data))
                callback.invoke(GsonTools.toJson(data))
            }
        }
    }

    /**
     * Writes json to a new temporary file in filesDir, named with the prefix passed as it, and
     * hands the file to block synchronously, or null if writing fails. File.createTempFile rejects
     * prefixes shorter than three characters by throwing, and that exception reaches the caller.
     */
    private fun createFile(
        json: String, it: String, context: Context, block: (File?) -> Unit
    ) {
        // Each upload writes and deletes a file of its own. Two backups can run at once (a new
        // security code's and an import's); sharing one file, one was cut or deleted under the other.
        val file = File.createTempFile(it, null, context.filesDir)
        // block runs inside this try, so an exception it throws, such as a failed Drive upload, is
        // caught here and block runs a second time with null; in the Drive upload caller that
        // leaves uploaded false.
        try {
            // FileWriter uses the platform default charset, which is UTF-8 on Android.
            val fileWriter = FileWriter(file)
            fileWriter.write(json)
            fileWriter.close()
            block.invoke(file)
        } catch (e: Exception) {
            block.invoke(null)
        }
    }

    /**
     * Looks up a file by exact name inside parentId. It returns the first matching id, null when
     * there is no match, or the literal string "failed" on any exception, so every caller must
     * test for that string as well as for null.
     */
    suspend fun findFileId(
        driveService: Drive, parentId: String, fileName: String
    ): String? {
        return withContext(Dispatchers.IO) {
            try {
                // Quotes in the name would otherwise break the Drive query
                val escapedName = fileName.replace("\\", "\\\\").replace("'", "\\'")
                // "appDataFolder" serves both as the space name and as the parent alias, so only
                // the app's hidden folder is searched.
                val fileList = driveService.files().list()
                    .setSpaces(parentId)
                    .setQ("name = '$escapedName' and '$parentId' in parents and trashed = false")
                    .setFields("files(id)")
                    .execute()
                // When several files share the name, the one listed first wins; an empty or absent
                // list gives null.
                fileList.files?.firstOrNull()?.id
            } catch (e: Exception) {
                // Example of the escaping above: a name O'Brien is sent as O\'Brien inside the
                // quoted query.
                Log.e(TAG, "findFileId-->${e.message}")
                "failed"
            }
        }
    }

    private fun sha256(input: String): String {
        // The input is encoded with the platform default charset, which is UTF-8 on Android.
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        return bytes.toHexString()
    }

    /**
     * Lowercase hex with two digits per byte; a negative byte such as -1 is formatted as its
     * unsigned value, "ff", so a 32-byte digest always gives 64 characters.
     */
    private fun ByteArray.toHexString(): String =
        joinToString("") { "%02x".format(it) }

    private fun createDefaultPassWord(): String {
        // 26 lowercase, 26 uppercase and 10 digits make a pool of 62 characters.
        val charPool : List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val random = SecureRandom().asKotlinRandom()
        // 40 picks, each made with a SecureRandom source.
        return (1..40)
            .map { charPool.random(random) }
            .joinToString("")
    }

    /**
     * Same hash as the stored account key, so comparing this result with currentIdToken256 tells
     * whether a subject id belongs to the signed-in user.
     */
    fun uniqueIdentifier(str: String): String {
        return sha256(str)
    }

    /**
     * A single encrypted slot for the whole app, not one per account; each save replaces the last.
     */
    fun putAccountInfo(json: String) {
        WalletSecureStore.saveEncryptedWallet(USER_ACCOUNT_KEY,json)
    }

    val accountInfo: String?
        get() {
            // With no stored hash, such as after logOut, this returns null even though the
            // encrypted JSON is still stored.
            if (currentIdToken256.isBlank()) {
                return null
            }
            return WalletSecureStore.getDecryptedWallet2(USER_ACCOUNT_KEY)
        }

    val currentIdToken256: String
        get() {
            // Empty string when nothing is stored, so callers test with isBlank instead of against
            // null.
            return SecureKeyStore.getString(GOOGLE_ID_TOKEN_256, "") ?: ""
        }

    val currentAccessToken: String
        get() {
            return SecureKeyStore.getString(USER_ACCESS_TOKEN, "") ?: ""
        }

    fun getWalletAccount(): WalletAccountBean? {
        return HaloWalletSdk.instance.getWalletAccount()
    }

    // The property form some callers use.
    val walletAccount: WalletAccountBean?
        @JvmName("walletAccountValue") get() = getWalletAccount()

    val contacts: String
        get() {
            val json = accountInfo
            val gson = object : TypeToken<CloudBean>() {}
            // JsonUtil handles parsing, and any exception it throws is logged and treated as no
            // data.
            val cloudBean = try {
                JsonUtil.toBean<CloudBean>(json, gson.type)
            } catch (e: Exception) {
                Log.e(
                    "HaloWalletGson",
                    "parse error: ${e.message}"
                )
                null
            } ?: return ""
            // Empty when there is no local JSON, when it does not parse, or when it has no
            // contacts.
            return cloudBean.contacts ?: ""
        }

    // The function form some callers use.
    @JvmName("contactsNow")
    fun getContacts(): String = contacts

    /**
     * Clears the stored hash and access token first, so accountInfo returns null and cloudFileName
     * changes at once. It then signs out of Firebase, and in the background drops the Drive client
     * and clears Credential Manager state. The encrypted account JSON is not removed.
     */
    fun logOut() {
        SecureKeyStore.putString(GOOGLE_ID_TOKEN_256, "")
        SecureKeyStore.putString(USER_ACCESS_TOKEN, "")
        val auth = Firebase.auth
        auth.signOut()

        GlobalScope.launch {

            try {
                logOutDrive()
                val clearRequest = ClearCredentialStateRequest()
                // If no Play services sign-in happened in this process, credentialManager is null
                // and this step is skipped.
                credentialManager?.clearCredentialState(clearRequest)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun logOutDrive() {
        // The next initCloudDrive call has to authorize again instead of reusing the cached
        // client.
        mDriveService = null
    }

    fun loginH5SaveKey(
        subId: String,
        token: String
    ) {
        // The token is saved even when subId is blank, and in that case the hash is cleared, so
        // accountInfo then returns null.
        SecureKeyStore.putString(USER_ACCESS_TOKEN, token)
        if (subId.isBlank()) {
            SecureKeyStore.putString(GOOGLE_ID_TOKEN_256, "")
            return
        }
        val fileNameHash: String = sha256(subId)
        SecureKeyStore.putString(GOOGLE_ID_TOKEN_256, fileNameHash)
    }

}
