/*
 * Declares the app's HTTP calls as a Retrofit interface. Each method is a suspend function whose
 * annotations give the HTTP verb and a path relative to the base URL of the Retrofit instance that
 * builds the proxy. Its parameters become the Authorization header, a JSON body, multipart parts,
 * form fields, path segments or query values. Callers build the JsonObject or parts, pass the
 * token string they hold, and await a Response wrapper: HTTP error statuses come back as values
 * carrying an error body, while transport failures are thrown. No state is kept here, so token
 * handling and the order of calls belong to the callers.
 */
package ir.alvevia.app.data

import com.google.gson.JsonObject

import ir.alvevia.app.models.AcceptServicesModel
import ir.alvevia.app.models.AccountBalanceListModel
import ir.alvevia.app.models.AccountTypesModel
import ir.alvevia.app.models.ActiveReferralsModel
import ir.alvevia.app.models.AddBurningClubModel
import ir.alvevia.app.models.AdminMessageListModel
import ir.alvevia.app.models.AgreementModel
import ir.alvevia.app.models.AllBankDepositsModel
import ir.alvevia.app.models.AllBanksModel
import ir.alvevia.app.models.AnalysisBurningRequestModel
import ir.alvevia.app.models.AssetCompositionHistoryModel
import ir.alvevia.app.models.BiometricLoginModel
import ir.alvevia.app.models.BrokerChangeListModel
import ir.alvevia.app.models.BurningItemsModel
import ir.alvevia.app.models.CancelOrdersModel
import ir.alvevia.app.models.CaptchaModel
import ir.alvevia.app.models.CategoryTypeModel
import ir.alvevia.app.models.CheckNotificationModel
import ir.alvevia.app.models.CommentsModel
import ir.alvevia.app.models.ContactInfoModel
import ir.alvevia.app.models.CustomerBurningCampaignModel
import ir.alvevia.app.models.CustomerBurningItemsByFilterModel
import ir.alvevia.app.models.CustomerDPLAggregateModel
import ir.alvevia.app.models.CustomerEarningByFilterModel
import ir.alvevia.app.models.CustomerInfoModel
import ir.alvevia.app.models.CustomerProfitLossPerPositionModel
import ir.alvevia.app.models.CustomerProfitLossPerSymbolModel
import ir.alvevia.app.models.CustomerScoreModel
import ir.alvevia.app.models.DayTradeModel
import ir.alvevia.app.models.DeletePaymentModel
import ir.alvevia.app.models.DidebanGroupModel
import ir.alvevia.app.models.DidebanGroupsModel
import ir.alvevia.app.models.DraftOrdersModel
import ir.alvevia.app.models.EditConnectionsListModel
import ir.alvevia.app.models.EditorPicModel
import ir.alvevia.app.models.ForgetPasswordModel
import ir.alvevia.app.models.FreezeManagementModel
import ir.alvevia.app.models.FreezeModel
import ir.alvevia.app.models.FullModel
import ir.alvevia.app.models.FullQueueModel
import ir.alvevia.app.models.GetBranchesByFilterModel
import ir.alvevia.app.models.GetCategoryModel
import ir.alvevia.app.models.GetScreenerModel
import ir.alvevia.app.models.GetServicesModel
import ir.alvevia.app.models.GuaranteedValueModel
import ir.alvevia.app.models.HashtagModel
import ir.alvevia.app.models.HashtagSearchModel
import ir.alvevia.app.models.IPOCancelOrderModel
import ir.alvevia.app.models.IPODetailsModel
import ir.alvevia.app.models.IPOListModel
import ir.alvevia.app.models.IPOModel
import ir.alvevia.app.models.IPOOrderModel
import ir.alvevia.app.models.IncreaseCapitalTransactionsModel
import ir.alvevia.app.models.IndexModel
import ir.alvevia.app.models.InvestmentTypeModel
import ir.alvevia.app.models.LastPortfolioModel
import ir.alvevia.app.models.LastTradingBookModel
import ir.alvevia.app.models.LoginModel
import ir.alvevia.app.models.MarketMapModel
import ir.alvevia.app.models.MarketMessageModel
import ir.alvevia.app.models.MobileOnlinePaymentModel
import ir.alvevia.app.models.MoneyReceiptListModel
import ir.alvevia.app.models.MsConfigModel
import ir.alvevia.app.models.NewOrderModel
import ir.alvevia.app.models.NoteModel
import ir.alvevia.app.models.OnlineQuizModel
import ir.alvevia.app.models.OpenOrderModel
import ir.alvevia.app.models.OrderDetailModel
import ir.alvevia.app.models.OrderListModel
import ir.alvevia.app.models.PaperSecurityPositionsModel
import ir.alvevia.app.models.PaperSecurityTransactionsModel
import ir.alvevia.app.models.ParentalControlModel
import ir.alvevia.app.models.PaymentGatewayModel
import ir.alvevia.app.models.PortfolioChangesModel
import ir.alvevia.app.models.PortfolioModel
import ir.alvevia.app.models.PositionModel
import ir.alvevia.app.models.PostsModel
import ir.alvevia.app.models.ProfileDetailModel
import ir.alvevia.app.models.RealTimeCandleModel
import ir.alvevia.app.models.RefreshModel
import ir.alvevia.app.models.RequestChallengeModel
import ir.alvevia.app.models.SavePaperSecurityModel
import ir.alvevia.app.models.SaveReferralModel
import ir.alvevia.app.models.SearchModel
import ir.alvevia.app.models.SendDraftModel
import ir.alvevia.app.models.SetPasswordModel
import ir.alvevia.app.models.SignInHistoryModel
import ir.alvevia.app.models.StockDividenTimingsByAssemblyTraceNumberModel
import ir.alvevia.app.models.StockDividendModel
import ir.alvevia.app.models.StockDividendTransactionsModel
import ir.alvevia.app.models.ThirdPartyLoginModel
import ir.alvevia.app.models.TimeModel
import ir.alvevia.app.models.TradingViewHistoryModel
import ir.alvevia.app.models.TransactionListModel
import ir.alvevia.app.models.UploadedDocumentsModel
import ir.alvevia.app.models.WageModel
import ir.alvevia.app.models.WithdrawListModel
import ir.alvevia.app.models.WithdrawModel

import java.util.ArrayList

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface APIInterface {

    /**
     * This sends the caller's JSON object as the body and declares no Authorization header.
     * Rejected credentials come back as a non-2xx Response rather than an exception, so callers
     * must check isSuccessful before reading LoginModel.
     */
    @POST("v2/accounts/Login")
    suspend fun login(
        @Body gsonObject: JsonObject
    ): Response<LoginModel>

    /**
     * This shares LoginModel with login, so both sign-in calls can feed the same result handling;
     * every input travels in the JSON body.
     */
    @POST("v2/accounts/SignInWithOtp")
    suspend fun loginOtp(
        @Body gsonObject: JsonObject
    ): Response<LoginModel>

    /**
     * There is no Authorization parameter, so whatever identifies the session to renew must be
     * placed inside the JSON body by the caller.
     */
    @POST("v2/accounts/Refresh")
    suspend fun refresh(
        @Body gsonObject: JsonObject
    ): Response<RefreshModel>

    @POST("v2/accounts/ForgetPassword")
    suspend fun forgetPassword(
        @Body gsonObject: JsonObject
    ): Response<ForgetPasswordModel>

    @POST("v2/biometric/Login")
    suspend fun biometricLogin(
        @Body gsonObject: JsonObject
    ): Response<BiometricLoginModel>

    /**
     * Like biometricLogin, this posts only the caller's JSON object and no header, returning its
     * own RequestChallengeModel.
     */
    @POST("v2/biometric/loginBiometricRequestChallenge")
    suspend fun requestChallenge(
        @Body gsonObject: JsonObject
    ): Response<RequestChallengeModel>

    @POST("v2/register/setPassword")
    suspend fun setPassword(
        @Body gsonObject: JsonObject
    ): Response<SetPasswordModel>

    /**
     * The reply is a raw ResponseBody, so the caller decides how to parse it and must read or
     * close it to release the connection.
     */
    @POST("v2/register/register")
    suspend fun register(
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This carries both the Authorization header and a JSON body; it returns raw bytes, so any
     * success payload must be parsed by hand.
     */
    @POST("v2/register/SendSejamOtp")
    suspend fun sejamOTP(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("v2/register/SaveSejamProfile")
    suspend fun sejamProfile(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * The reply must be a bare JSON number for the converter to produce Int. Since body() is null
     * on error statuses, callers should test isSuccessful before unboxing it.
     */
    @GET("v2/register/GetUserSejamStatus")
    suspend fun sejamStatus(
        @Header("Authorization") authorization: String?
    ): Response<Int>

    @POST("v2/accounts/SendInProfileOtp")
    suspend fun profileOtp(
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    @GET("score/getcustomerscore")
    suspend fun customerScore(
        @Header("Authorization") authorization: String?
    ): Response<CustomerScoreModel>

    @GET("parentalcontrol")
    suspend fun parentalControl(
        @Header("Authorization") authorization: String?
    ): Response<ParentalControlModel>

    @GET("profile/details")
    suspend fun profileDetails(
        @Header("Authorization") authorization: String?
    ): Response<ProfileDetailModel>

    @GET("profilemanagement/getcustomerinfo")
    suspend fun customerInfo(
        @Header("Authorization") authorization: String?
    ): Response<CustomerInfoModel>

    @POST("v2/accounts/EnableTwoFactor")
    suspend fun enableTwoFactor(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("v2/accounts/DisableTwoFactor")
    suspend fun disableTwoFactor(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This is a plain GET whose only input is the header; the result is parsed into
     * GuaranteedValueModel.
     */
    @GET("accounting/getcustomerguaranteedvalue")
    suspend fun guaranteedValue(
        @Header("Authorization") authorization: String?
    ): Response<GuaranteedValueModel>

    /**
     * This reads data through POST: its inputs travel in the JSON body rather than in the query
     * string, and the reply becomes TransactionListModel.
     */
    @POST("accounting/getcustomeraccountbook")
    suspend fun transactionList(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<TransactionListModel>

    @GET("customer/getcurrentpartyregisterstatus")
    suspend fun partyRegisterStatus(
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    @GET("customer/getservices")
    suspend fun getServices(
        @Header("Authorization") authorization: String?
    ): Response<GetServicesModel>

    /**
     * This returns the same AcceptServicesModel as acceptContractService, although the two calls
     * hit different paths and take separate JSON bodies.
     */
    @POST("profilemanagement/acceptservices")
    suspend fun acceptService(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<AcceptServicesModel>

    @POST("customer/acceptcontractservices")
    suspend fun acceptContractService(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<AcceptServicesModel>

    @POST("profilemanagement/getcontractpdf")
    suspend fun downloadContractPdf(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @GET("profilemanagement/getsimplecontractpdf?serviceId=4")
    suspend fun getPDF(
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    /**
     * With encoded = true, slashes and existing percent escapes in address pass into the URL
     * unchanged, so it may span several path segments. A null address makes Retrofit throw before
     * sending, because path values must not be null.
     */
    @GET("profilemanagement/download/{address}")
    suspend fun downloadDocument(
        @Header("Authorization") authorization: String?,
        @Path("address", encoded = true) address: String?
    ): Response<ResponseBody>

    /**
     * Retrofit binds values by annotation, not position, so putting the path before the header is
     * harmless. Authorization is non-null here, so this header is sent on every call. The address
     * is appended under v2/ with slashes kept.
     */
    @GET("v2/{address}")
    suspend fun getPDFfromCore(
        @Path("address", encoded = true) url: String,
        @Header("Authorization") authorization: String
    ): Response<ResponseBody>

    @GET("customer/getcontactinfo")
    suspend fun contactInfo(
        @Header("Authorization") authorization: String?
    ): Response<ContactInfoModel>

    @POST("customer/updatecontact")
    suspend fun updateContact(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This is a POST with neither body nor parts; Retrofit sends an empty body, and the reply is
     * returned raw.
     */
    @POST("customer/getpartydetailpdfreport")
    suspend fun getPartyDetailPdf(
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    /**
     * The body comes before the header in the parameter list, which Retrofit ignores; the request
     * is still a JSON POST with an optional Authorization header.
     */
    @POST("twa")
    suspend fun twa(
        @Body gsonObject: JsonObject, @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    /**
     * This takes no parameters at all, so the request carries no Authorization header from this
     * declaration.
     */
    @GET("Captcha/GetCaptcha")
    suspend fun captcha(): Response<CaptchaModel>

    @POST("v2/accounts/ChangePasswordWithOtp")
    suspend fun changePasswordWithOtp(
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("v2/accounts/SendVerificationOtp")
    suspend fun verificationOtp(
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * The reply must be a JSON array; each element becomes an AgreementModel in the returned list.
     */
    @GET("v2/accounts/GetUserAgreements")
    suspend fun agreementList(
        @Header("Authorization") authorization: String?
    ): Response<List<AgreementModel>>

    @POST("v2/accounts/SetUserAgreement")
    suspend fun acceptAgreement(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("customer/onlinequizresult")
    suspend fun onlineQuizResult(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @GET("customer/getonlinequiz")
    suspend fun getOnlineQuiz(
        @Header("Authorization") authorization: String?
    ): Response<OnlineQuizModel>

    @GET("customer/savecustomer")
    suspend fun saveCustomer(
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    /**
     * This sends only the header with an empty POST body; no part or file is attached by this
     * declaration.
     */
    @POST("customer/saveSignatureFile")
    suspend fun saveSignature(
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    @GET("Category/GetAll")
    suspend fun categoryType(
        @Header("Authorization") authorization: String?
    ): Response<List<CategoryTypeModel>>

    @GET("shareddata/getallbanknames")
    suspend fun getAllBanks(
        @Header("Authorization") authorization: String?
    ): Response<AllBanksModel>

    @GET("shareddata/getallbankdeposit")
    suspend fun getAllBankDeposits(
        @Header("Authorization") authorization: String?
    ): Response<AllBankDepositsModel>

    @GET("common/bankaccounttypeenum")
    suspend fun getAccountTypes(
        @Header("Authorization") authorization: String?
    ): Response<AccountTypesModel>

    @POST("profilemanagement/addbankaccountrequest")
    suspend fun addBankAccount(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @GET("profilemanagement/partyuploadeddocument")
    suspend fun uploadedDocuments(
        @Header("Authorization") authorization: String?
    ): Response<UploadedDocumentsModel>

    /**
     * Neither part is named in its annotation, so each must be built with its own form-data name,
     * for example through MultipartBody.Part.createFormData. Both parts are required and are
     * written to the body in this parameter order.
     */
    @Multipart
    @POST("profilemanagement/uploaddocuments")
    suspend fun uploadDocuments(
        @Header("Authorization") authorization: String?,
        @Part categoryId: MultipartBody.Part,
        @Part picture: MultipartBody.Part
    ): Response<ResponseBody>

    @POST("profilemanagement/deletepartyuploadeddocument")
    suspend fun deleteDocument(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("customer/verifyuploaddocuments")
    suspend fun verifyUploadDocument(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("customer/verifyservices")
    suspend fun verifyServices(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * The path segments and the Sort and SortType query values are fixed, so every call requests
     * exactly the same URL.
     */
    @GET("Post/posts/1/20?Sort=date&SortType=desc")
    suspend fun posts(
        @Header("Authorization") authorization: String?
    ): Response<PostsModel>

    /**
     * Because the path is encoded, slash and percent characters in text pass through unchanged.
     * Characters such as ? and # are still escaped by Retrofit, so they cannot end the path early.
     */
    @GET("Hashtag/{text}/posts/1/20")
    suspend fun hashtagSearch(
        @Path("text", encoded = true) text: String,
        @Header("Authorization") authorization: String?
    ): Response<HashtagSearchModel>

    /**
     * Picture and text are always sent; a null strategy or category part is left out. Their field
     * names come from how each part was built, not from this declaration.
     */
    @Multipart
    @POST("Post/insert")
    suspend fun insertPost(
        @Header("Authorization") authorization: String?,
        @Part picture: MultipartBody.Part,
        @Part investmentStrategy: MultipartBody.Part?,
        @Part categoryIds: MultipartBody.Part?,
        @Part text: MultipartBody.Part
    ): Response<ResponseBody>

    /**
     * Retrofit allows a static query string such as api-version in the relative URL, as long as no
     * {} placeholder appears in it.
     */
    @GET("FilterCategory?api-version=1.0")
    suspend fun getCategory(
        @Header("Authorization") authorization: String?
    ): Response<List<GetCategoryModel>>

    @GET("Shared/GetInvestmentStrategyType")
    suspend fun investmentType(
        @Header("Authorization") authorization: String?
    ): Response<List<InvestmentTypeModel>>

    /**
     * The trailing path segments are fixed, while postId is inserted without escaping, so the
     * caller must supply an already-encoded identifier.
     */
    @GET("Post/{postid}/comments/1/1000000")
    suspend fun getComments(
        @Path("postid", encoded = true) postId: String,
        @Header("Authorization") authorization: String?
    ): Response<CommentsModel>

    @FormUrlEncoded
    @POST("Post/{postid}/comment")
    suspend fun addComment(
        @Path("postid", encoded = true) postId: String,
        @Header("Authorization") authorization: String?,
        @Field("Text") text: String
    ): Response<ResponseBody>

    /**
     * Like unlike, this is a POST with an empty body; the only difference between the two is the
     * final path segment.
     */
    @POST("Post/{postid}/like")
    suspend fun like(
        @Path("postid", encoded = true) postId: String,
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    @POST("Post/{postid}/unlike")
    suspend fun unlike(
        @Path("postid", encoded = true) postId: String,
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    @GET("instruments/todayAllMarketMessages")
    suspend fun marketMessageList(
        @Header("Authorization") authorization: String?
    ): Response<List<MarketMessageModel>>

    /**
     * This shares CheckNotificationModel with adminNotification, so both JSON arrays must have the
     * same element shape.
     */
    @GET("notifications/UnSeenNotificationsAndSeen")
    suspend fun checkNotification(
        @Header("Authorization") authorization: String?
    ): Response<List<CheckNotificationModel>>

    @GET("notifications/AdminNotifications")
    suspend fun adminNotification(
        @Header("Authorization") authorization: String?
    ): Response<List<CheckNotificationModel>>

    /**
     * This is a DELETE with no body; the encoded postId decides which resource the path names.
     */
    @DELETE("Post/{postid}")
    suspend fun deletePost(
        @Path("postid", encoded = true) postId: String,
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    @DELETE("Post/comment/{commentId}")
    suspend fun deleteComment(
        @Path("commentId", encoded = true) commentId: String,
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    /**
     * Unlike like, unlike and deletePost, the post to report is not in the path, so it must be
     * identified inside the JSON body.
     */
    @POST("Post/report")
    suspend fun reportPost(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * The date strings are sent as the caller formats them, with Retrofit only URL-escaping them.
     * Both are non-null, so both parameters appear in every request.
     */
    @GET("Hashtag/trending/1/20")
    suspend fun hashtag(
        @Header("Authorization") authorization: String?,
        @Query("StartDate") startDate: String,
        @Query("EndDate") endDate: String
    ): Response<HashtagModel>

    @GET("Post/editorPicks/1/20")
    suspend fun editorPics(
        @Header("Authorization") authorization: String?
    ): Response<EditorPicModel>

    @GET("ThirdParty/Login")
    suspend fun thirdPartyLogin(
        @Header("Authorization") authorization: String?
    ): Response<ThirdPartyLoginModel>

    /**
     * This has no header and no parameters. The file path is resolved against the base URL of
     * whichever Retrofit instance created this proxy.
     */
    @GET("assets/mconfig.json")
    suspend fun msConfig(): Response<MsConfigModel>

    /**
     * The Int values are written as decimal strings. All four query values are non-null, so each
     * appears in every request, in parameter order.
     */
    @GET("Position")
    suspend fun position(
        @Header("Authorization") authorization: String?,
        @Query("isin") isin: String,
        @Query("sequenceNumber") sequenceNumber: Int,
        @Query("orderSide") orderSide: Int,
        @Query("entryDate") entryDate: String
    ): Response<PositionModel>

    /**
     * The trailing ? in the relative URL adds no parameters of its own; Retrofit appends traceNos
     * after it as a single value.
     */
    @GET("StockDividendTiming/StockDividenTimingsByAssemblyTraceNumber?")
    suspend fun stockDividendTiming(
        @Header("Authorization") authorization: String?,
        @Query("traceNos") traceNos: String
    ): Response<List<StockDividenTimingsByAssemblyTraceNumberModel>>

    /**
     * The response for this list is parsed into BrokerChangeListModel.
     */
    @POST("portfolio/getallbrokerchangesbyfilter")
    suspend fun brokerChangeList(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<BrokerChangeListModel>

    /**
     * This and customerProfitLossPerPosition post to sibling paths with a JSON body but parse into
     * different models.
     */
    @POST("portfolio/getcustomeprofitlostpersymbol")
    suspend fun customerProfitLossPerSymbol(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<CustomerProfitLossPerSymbolModel>

    @POST("portfolio/getcustomeprofitlostperposition")
    suspend fun customerProfitLossPerPosition(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<CustomerProfitLossPerPositionModel>

    @POST("portfolio/getcustomerdailyprofitlostaggregate")
    suspend fun customerDailyProfitLossAggregate(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<CustomerDPLAggregateModel>

    @POST("earning/getcustomerearningsbyfilter")
    suspend fun customerEarningsByFilter(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<CustomerEarningByFilterModel>

    @POST("portfolio/getassetcompositionhistory")
    suspend fun assetCompositionHistory(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<AssetCompositionHistoryModel>

    /**
     * This is a POST whose only input is the requestNumber query value; Retrofit sends an empty
     * body.
     */
    @POST("portfolio/cancelbrokersupervisorchanges")
    suspend fun cancelBrokerChange(
        @Header("Authorization") authorization: String?,
        @Query("requestNumber") requestNumber: String
    ): Response<ResponseBody>

    @Multipart
    @POST("portfolio/savebrokersupervisorchange")
    suspend fun changeBroker(
        @Header("Authorization") authorization: String?,
        @Part("isin") isin: RequestBody
    ): Response<ResponseBody>

    /**
     * A null file part is left out, so calling this with null sends the same parts as the overload
     * above.
     */
    @Multipart
    @POST("portfolio/savebrokersupervisorchange")
    suspend fun changeBroker(
        @Header("Authorization") authorization: String?,
        @Part("isin") isin: RequestBody,
        @Part file: MultipartBody.Part?
    ): Response<ResponseBody>

    @POST("trade/getcapitalincreasetransactions")
    suspend fun increaseCapitalTransactions(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<IncreaseCapitalTransactionsModel>

    /**
     * stockDividendTransaction posts to this same path but parses the reply into
     * StockDividendTransactionsModel, so the two models must both match one reply shape.
     */
    @POST("trade/getstockdividendtransactions")
    suspend fun stockDividend(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<StockDividendModel>

    /**
     * This and unfreeze post to different paths but both parse their reply into FreezeModel.
     */
    @POST("portfolio/savefreezerequest")
    suspend fun freeze(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<FreezeModel>

    @GET("portfolio/getfreezemanagements")
    suspend fun freezeManagement(
        @Header("Authorization") authorization: String?
    ): Response<FreezeManagementModel>

    @POST("portfolio/saveunfreezerequest")
    suspend fun unfreeze(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<FreezeModel>

    /**
     * As with cancelBrokerChange, the request number goes in the query, and the POST body is
     * empty.
     */
    @POST("portfolio/cancelfreezemanagement")
    suspend fun cancelFreeze(
        @Header("Authorization") authorization: String?,
        @Query("requestNumber") requestNumber: String
    ): Response<ResponseBody>

    @POST("cashflow/getomsmoneyrequest")
    suspend fun withdrawList(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<WithdrawListModel>

    /**
     * This GET returns a JSON array of drafts; draft, deleteDraft and sendDraftOrder work on the
     * same v2/DraftOrder path.
     */
    @GET("v2/DraftOrder")
    suspend fun draftOrders(
        @Header("Authorization") authorization: String?
    ): Response<List<DraftOrdersModel>>

    /**
     * The order filters travel in the JSON body, and the reply becomes a single OrderListModel.
     */
    @POST("v2/orders/GetOrders")
    suspend fun orderList(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<OrderListModel>

    /**
     * This returns DeletePaymentModel rather than raw bytes, so a success reply must match that
     * model.
     */
    @POST("cashflow/deletebankmoneyreceipt")
    suspend fun deleteReceipt(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<DeletePaymentModel>

    /**
     * addBurningClub posts to this same path but parses the reply into AddBurningClubModel, while
     * this call returns the raw body.
     */
    @POST("burning/addburning")
    suspend fun addBurning(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("profilemanagement/changedefaultbankaccount")
    suspend fun changeDefaultAccount(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This is a GET carrying only the header; its reply is returned raw.
     */
    @GET("profilemanagement/sendotpcode")
    suspend fun sendOtp(
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    @GET("profilemanagement/getcontactmanagementrequests")
    suspend fun editConnectionList(
        @Header("Authorization") authorization: String?
    ): Response<EditConnectionsListModel>

    /**
     * All three parts are non-null, so each must be built even when it holds no new value. They
     * are written in parameter order, with names taken from how each part was created.
     */
    @Multipart
    @POST("profilemanagement/addcontactmanagementrequest")
    suspend fun editConnection(
        @Header("Authorization") authorization: String?,
        @Part mobile: MultipartBody.Part,
        @Part email: MultipartBody.Part,
        @Part comment: MultipartBody.Part
    ): Response<ResponseBody>

    @POST("profilemanagement/cancelcontactmanagementrequest")
    suspend fun cancelEditConnection(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("profilemanagement/cancelbankaccountrequest")
    suspend fun cancelBankSubmit(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This is a GET with only the header; the reply is parsed into ActiveReferralsModel.
     */
    @GET("referral/getactivereferrals")
    suspend fun activeReferrals(
        @Header("Authorization") authorization: String?
    ): Response<ActiveReferralsModel>

    @POST("referral/savereferral")
    suspend fun saveReferral(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<SaveReferralModel>

    /**
     * None of the eight parts is nullable, so every one must be supplied. They go into the
     * multipart body in this order, and the image part may carry file bytes alongside the text
     * parts.
     */
    @Multipart
    @POST("cashflow/savebankmoneyreceipt")
    suspend fun submitPayReceipt(
        @Header("Authorization") authorization: String?,
        @Part amount: MultipartBody.Part,
        @Part recieptNumber: MultipartBody.Part,
        @Part date: MultipartBody.Part,
        @Part necessaryPhone: MultipartBody.Part,
        @Part toBankDepositId: MultipartBody.Part,
        @Part customerDescription: MultipartBody.Part,
        @Part reason: MultipartBody.Part,
        @Part image: MultipartBody.Part
    ): Response<ResponseBody>

    /**
     * The reply is parsed into WithdrawModel; cancelWithdraw posts to a sibling path and returns
     * the raw body.
     */
    @POST("cashflow/savemoneyrequest")
    suspend fun withdrawRequest(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<WithdrawModel>

    @POST("cashflow/deletemoneyrequest")
    suspend fun cancelWithdraw(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("cashflow/getmoneyreceiptlist")
    suspend fun moneyReceiptList(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<MoneyReceiptListModel>

    /**
     * This declares no Authorization header, so the filter JSON is the only input the server
     * receives from this call.
     */
    @POST("share/getbranchesbyfilter")
    suspend fun getBranchesByFilter(
        @Body gsonObject: JsonObject
    ): Response<GetBranchesByFilterModel>

    /**
     * The api-version query value is fixed in the URL, and the screener filters travel in the JSON
     * body.
     */
    @POST("StockScreener/GetScreener?api-version=1.0")
    suspend fun getScreener(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<GetScreenerModel>

    /**
     * The reply must be a JSON array; each element becomes a FullModel.
     */
    @POST("instruments/full")
    suspend fun full(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<List<FullModel>>

    @POST("instruments/search")
    suspend fun search(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<List<SearchModel>>

    /**
     * This is a GET with a single isin query value, which Retrofit URL-escapes.
     */
    @GET("Queue/BestLimitWithSize")
    suspend fun getFullQueue(
        @Header("Authorization") authorization: String?,
        @Query("isin") isin: String
    ): Response<FullQueueModel>

    /**
     * Retrofit expands isins into one isins parameter per element, in list order. A null list adds
     * none, and null elements are skipped. fromDate is always sent. For example, a list of two
     * values plus a date yields three query parameters.
     */
    @GET("Index?")
    suspend fun index(
        @Header("Authorization") authorization: String?,
        @Query("isins") isins: ArrayList<String>?,
        @Query("fromDate") fromDate: String
    ): Response<IndexModel>

    /**
     * subscribe and unsubscribe differ only in their path; each posts the caller's JSON and
     * returns the raw body.
     */
    @POST("Instruments/subscribe")
    suspend fun subscribe(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("Instruments/unsubscribe")
    suspend fun unsubscribe(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @GET("v2/Portfolio/GetLastPortfolio")
    suspend fun lastPortfolio(
        @Header("Authorization") authorization: String?
    ): Response<List<LastPortfolioModel>>

    @GET("v2/Portfolio/Portfolio")
    suspend fun portfolio(
        @Header("Authorization") authorization: String?
    ): Response<List<PortfolioModel>>

    /**
     * Every filter is fixed in the URL, including exchangeTypes, which appears twice and goes out
     * as two separate parameters. Nothing but the header varies between calls.
     */
    @GET("TradingView/MarketMap/?productTypes=1&exchangeTypes=1&exchangeTypes=2&category=4&parameter=2")
    suspend fun marketMap(
        @Header("Authorization") authorization: String?
    ): Response<List<MarketMapModel>>

    @GET("TradingView/history?countback=230")
    suspend fun tradingViewHistory(
        @Query("symbol") symbol: String,
        @Query("resolution") resolution: String,
        @Query("from") from: String,
        @Query("to") to: String
    ): Response<TradingViewHistoryModel>

    /**
     * These path values are not marked encoded, so Retrofit escapes them and a slash stays inside
     * its own segment. The fixed api-version query value follows the path.
     */
    @GET("BFF/Trade/Candle/RealTime/{isin}/{type}?api-version=1.0")
    suspend fun realtimeCandle(
        @Header("Authorization") authorization: String?,
        @Path("isin") isin: String,
        @Path("type") type: String
    ): Response<List<RealTimeCandleModel>>

    /**
     * queue/subscribe and queue/unsubscribe mirror the instrument pair above, posting JSON and
     * returning raw bodies.
     */
    @POST("queue/subscribe")
    suspend fun subscribeQueue(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @POST("queue/unsubscribe")
    suspend fun unsubscribeQueue(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This is a GET with only the header; the reply becomes a single LastTradingBookModel.
     */
    @GET("v2/tradingbook/GetLastTradingBook")
    suspend fun lastTradingBook(
        @Header("Authorization") authorization: String?
    ): Response<LastTradingBookModel>

    @GET("v2/Trades/GetDayTrades")
    suspend fun dayTradeList(
        @Header("Authorization") authorization: String?
    ): Response<List<DayTradeModel>>

    @GET("v2/SharedData/GetPaymentGateways")
    suspend fun paymentGatewayList(
        @Header("Authorization") authorization: String?
    ): Response<List<PaymentGatewayModel>>

    /**
     * The payment request JSON is posted, and the reply is parsed into MobileOnlinePaymentModel.
     */
    @POST("v2/Accounting/MobileOnlinePayment")
    suspend fun mobileOnlinePayment(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<MobileOnlinePaymentModel>

    /**
     * orderSerialNumber goes in the query; the reply is a JSON array with one OrderDetailModel per
     * element.
     */
    @GET("v2/Trades/GetOrderTrades")
    suspend fun orderDetail(
        @Header("Authorization") authorization: String?,
        @Query("orderSerialNumber") orderSerialNumber: String
    ): Response<List<OrderDetailModel>>

    @GET("v2/orders/GetOpenOrders")
    suspend fun openOrderList(
        @Header("Authorization") authorization: String?
    ): Response<List<OpenOrderModel>>

    /**
     * editOrder returns the same NewOrderModel, so one handler can read the results of both
     * placing and editing an order.
     */
    @POST("v2/orders/NewOrder")
    suspend fun newOrder(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<NewOrderModel>

    /**
     * This sends serialNumber in the query and a JSON body at once. It shares IPOCancelOrderModel
     * with ipoCancelOrder and cancelOfflineOrder.
     */
    @POST("v2/orders/CancelOrder")
    suspend fun cancelOrder(
        @Header("Authorization") authorization: String?,
        @Query("serialNumber") serialNumber: String,
        @Body gsonObject: JsonObject
    ): Response<IPOCancelOrderModel>

    /**
     * This reply is parsed into CancelOrdersModel, unlike the single cancelOrder, which returns
     * IPOCancelOrderModel.
     */
    @POST("v2/orders/CancelOrders")
    suspend fun cancelOrders(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<CancelOrdersModel>

    @GET("v2/SharedData/getipo")
    suspend fun ipo(
        @Header("Authorization") authorization: String?
    ): Response<IPOModel>

    @GET("burning/getipodetails")
    suspend fun ipoDetails(
        @Header("Authorization") authorization: String?
    ): Response<IPODetailsModel>

    @POST("v2/IPOorders/List")
    suspend fun ipoList(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<IPOListModel>

    @POST("v2/IPOorders/neworder")
    suspend fun ipoOrder(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<IPOOrderModel>

    /**
     * This is a POST whose only input is requestId in the query; Retrofit sends an empty body.
     */
    @POST("v2/IPOorders/CancelOrder")
    suspend fun ipoCancelOrder(
        @Header("Authorization") authorization: String?,
        @Query("requestId") requestId: String
    ): Response<IPOCancelOrderModel>

    @GET("burning/getallcustomerburningforcampaign")
    suspend fun customerBurningCampaign(
        @Header("Authorization") authorization: String?
    ): Response<CustomerBurningCampaignModel>

    /**
     * This posts a new draft as JSON; deleteDraft and sendDraftOrder address drafts by an encoded
     * path value instead.
     */
    @POST("v2/DraftOrder")
    suspend fun draft(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * The address is inserted into the path without escaping, so the caller supplies the exact
     * segment text.
     */
    @DELETE("v2/DraftOrder/{address}")
    suspend fun deleteDraft(
        @Path("address", encoded = true) address: String,
        @Header("Authorization") authorization: String?
    ): Response<ResponseBody>

    /**
     * This posts the edited order as JSON to its own path and returns a NewOrderModel.
     */
    @POST("v2/orders/EditOrder")
    suspend fun editOrder(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<NewOrderModel>

    /**
     * This is a DELETE carrying only a query value and no body; it shares the cancel result model
     * with ipoCancelOrder.
     */
    @DELETE("v2/IPOorders/CancelOfflineOrder")
    suspend fun cancelOfflineOrder(
        @Header("Authorization") authorization: String?,
        @Query("requestId") requestId: String
    ): Response<IPOCancelOrderModel>

    @POST("v2/IPOorders/newOfflineOrder")
    suspend fun ipoOfflineOrder(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<IPOOrderModel>

    /**
     * The reply must be a bare JSON boolean. Because body() is null on error statuses, a failed
     * call is not the same as false.
     */
    @GET("burning/hascustomerburning/{id}")
    suspend fun hasCustomerBurning(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String
    ): Response<Boolean>

    @POST("v2/users/groups/add")
    suspend fun createDideban(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * The id is escaped as an ordinary path segment, and the reply is a list of DidebanGroupModel.
     */
    @GET("v2/users/groups/{id}/instruments")
    suspend fun didebanGroup(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String
    ): Response<List<DidebanGroupModel>>

    @POST("v2/users/groups/edit")
    suspend fun editDideban(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @DELETE("v2/users/groups/{groupId}/delete")
    suspend fun removeDideban(
        @Header("Authorization") authorization: String?,
        @Path("groupId") groupId: String
    ): Response<ResponseBody>

    @POST("v2/users/groups/add-instrument")
    suspend fun addInstrumentToDideban(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    @GET("v2/users/groups/group-list")
    suspend fun didebanGroupList(
        @Header("Authorization") authorization: String?
    ): Response<List<DidebanGroupsModel>>

    /**
     * Both path values are escaped separately, so each fills exactly one segment of the DELETE
     * path.
     */
    @DELETE("v2/users/groups/{groupId}/delete-instrument/{isin}")
    suspend fun removeInstrumentFromDideban(
        @Header("Authorization") authorization: String?,
        @Path("groupId") groupId: String,
        @Path("isin") isin: String
    ): Response<ResponseBody>

    @POST("v2/users/groups/add-instrument-note")
    suspend fun addNote(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This reads notes through POST, since its inputs travel in the JSON body; the reply is a JSON
     * array of NoteModel.
     */
    @POST("v2/users/groups/GetUserInstrumentNotes")
    suspend fun getNote(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<List<NoteModel>>

    /**
     * The declared return type is java.util.ArrayList, so the converter builds that concrete list
     * type.
     */
    @GET("v2/accounts/GetUserSignInHistory")
    suspend fun userSignInHistory(
        @Header("Authorization") authorization: String?
    ): Response<ArrayList<SignInHistoryModel>>

    @POST("v2/biometric/SaveBiometricEnrollment")
    suspend fun saveEnrollment(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * This is a GET with only the header; the reply is parsed into AccountBalanceListModel.
     */
    @GET("cashflow/getaccountbalancelist")
    suspend fun accountBalanceList(
        @Header("Authorization") authorization: String?
    ): Response<AccountBalanceListModel>

    @POST("trade/getcustomerdailychangetransactions")
    suspend fun portfolioChanges(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<PortfolioChangesModel>

    @POST("burning/addanalysisrequestburning")
    suspend fun addAnalysisRequest(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<AnalysisBurningRequestModel>

    /**
     * This posts to the same path as addBurning, but the reply is parsed into AddBurningClubModel
     * instead of being returned raw.
     */
    @POST("burning/addburning")
    suspend fun addBurningClub(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<AddBurningClubModel>

    @POST("burning/getcustomerburningsbyfilter")
    suspend fun customerBurningsByFilter(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject
    ): Response<CustomerBurningItemsByFilterModel>

    /**
     * The trailing comma after the single parameter is valid Kotlin and changes nothing in the
     * request.
     */
    @GET("v2/SharedData/GetTime")
    suspend fun time(
        @Header("Authorization") authorization: String?,
    ): Response<TimeModel>

    @GET("v2/SharedData/GetWageSummary")
    suspend fun wage(
        @Header("Authorization") authorization: String?,
    ): Response<List<WageModel>>

    /**
     * This is a GET whose address is inserted unescaped. A null address makes Retrofit throw
     * before sending, because path values must not be null.
     */
    @GET("v2/DraftOrder/send/{address}")
    suspend fun sendDraftOrder(
        @Path("address", encoded = true) address: String?,
        @Header("Authorization") authorization: String?
    ): Response<SendDraftModel>

    @POST("burning/getburningsitems")
    suspend fun burningItems(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject?
    ): Response<BurningItemsModel>

    /**
     * The reply must be a bare JSON boolean; an error status leaves body() null rather than false.
     */
    @POST("burning/cancelburning")
    suspend fun cancelBurning(
        @Header("Authorization") authorization: String?,
        @Body gsonObject: JsonObject?
    ): Response<Boolean>

    /**
     * This shares its path with stockDividend; only the model used to parse the reply differs.
     */
    @POST("trade/getstockdividendtransactions")
    suspend fun stockDividendTransaction(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<StockDividendTransactionsModel>

    @POST("notifications/GetMessageNotifications")
    suspend fun adminMessageList(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<AdminMessageListModel>

    /**
     * The paper-portfolio calls each post a JSON body; transactions and positions come back in
     * separate models.
     */
    @POST("paperportfolio/getpapersecuritytransactions")
    suspend fun paperSecurityTransactions(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<PaperSecurityTransactionsModel>

    @POST("paperportfolio/getpapersecuritypositions")
    suspend fun paperSecurityPositions(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<PaperSecurityPositionsModel>

    /**
     * This and savePaperSecurityTransaction both parse into SavePaperSecurityModel, while
     * deleteTransaction returns the raw body.
     */
    @POST("paperportfolio/updatepapersecuritytransaction")
    suspend fun editTransaction(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<SavePaperSecurityModel>

    @POST("paperportfolio/savepapersecuritytransaction")
    suspend fun savePaperSecurityTransaction(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<SavePaperSecurityModel>

    @POST("paperportfolio/deletepapersecuritytransaction")
    suspend fun deleteTransaction(
        @Header("Authorization") authorization: String?, @Body gsonObject: JsonObject
    ): Response<ResponseBody>
}
