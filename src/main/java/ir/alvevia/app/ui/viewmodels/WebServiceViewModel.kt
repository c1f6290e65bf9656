/*
 * Serves as the shared ViewModel through which screens start the calls of many repositories and
 * then watch what those calls produce. For each endpoint it creates one repository instance along
 * with the ViewModel, plus one or more MutableLiveData holders. A trigger method forwards the
 * caller's arguments and those holders to the repository, and a matching getter or property hands
 * the same holder to the UI to observe. Results therefore never come back as return values, except
 * in callMsConfig, which stores and returns the LiveData the repository gives back. Some holders
 * are shared by several calls, notably connectionLiveData and pdfLiveData, and a few getters clear
 * their holder half a second after being called, so on those screens the order of request, observe
 * and getter calls matters.
 */
package ir.alvevia.app.ui.viewmodels

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.alvevia.app.data.repository.AcceptAgreementRepository
import ir.alvevia.app.data.repository.AcceptContractServiceRepository
import ir.alvevia.app.data.repository.AcceptServiceRepository
import ir.alvevia.app.data.repository.AccountBalanceListRepository
import ir.alvevia.app.data.repository.AccountTypesRepository
import ir.alvevia.app.data.repository.ActiveReferralRepository
import ir.alvevia.app.data.repository.AddBankAccountRepository
import ir.alvevia.app.data.repository.AddBurningClubRepository
import ir.alvevia.app.data.repository.AddBurningRepository
import ir.alvevia.app.data.repository.AddCommentRepository
import ir.alvevia.app.data.repository.AddInstrumentToDidebanRepository
import ir.alvevia.app.data.repository.AddNoteRepository
import ir.alvevia.app.data.repository.AdminMessageListRepository
import ir.alvevia.app.data.repository.AgreementListRepository
import ir.alvevia.app.data.repository.AllBankDepositsRepository
import ir.alvevia.app.data.repository.AllBanksRepository
import ir.alvevia.app.data.repository.AnalysisBurningRequestRepository
import ir.alvevia.app.data.repository.AssetCompositionHistoryRepository
import ir.alvevia.app.data.repository.BiometricLoginRepository
import ir.alvevia.app.data.repository.BrokerChangeListRepository
import ir.alvevia.app.data.repository.BurningItemsRepository
import ir.alvevia.app.data.repository.CancelBankRepository
import ir.alvevia.app.data.repository.CancelBrokerChangeRepository
import ir.alvevia.app.data.repository.CancelBurningRepository
import ir.alvevia.app.data.repository.CancelEditConnectionRepository
import ir.alvevia.app.data.repository.CancelFreezeRepository
import ir.alvevia.app.data.repository.CancelOrderRepository
import ir.alvevia.app.data.repository.CancelOrdersRepository
import ir.alvevia.app.data.repository.CancelWithdrawRepository
import ir.alvevia.app.data.repository.CaptchaRepository
import ir.alvevia.app.data.repository.CategoryTypeRepository
import ir.alvevia.app.data.repository.ChangeBrokerRepository
import ir.alvevia.app.data.repository.ChangeDefaultAccountRepository
import ir.alvevia.app.data.repository.ChangePasswordOtpRepository
import ir.alvevia.app.data.repository.CheckAdminNotificationRepository
import ir.alvevia.app.data.repository.CheckNotificationRepository
import ir.alvevia.app.data.repository.CommentsRepository
import ir.alvevia.app.data.repository.ContactInfoRepository
import ir.alvevia.app.data.repository.CreateDidebanRepository
import ir.alvevia.app.data.repository.CustomerBurningCampaignRepository
import ir.alvevia.app.data.repository.CustomerBurningItemsByFilterRepository
import ir.alvevia.app.data.repository.CustomerDailyPorfitLossRepository
import ir.alvevia.app.data.repository.CustomerEarningRepository
import ir.alvevia.app.data.repository.CustomerInfoRepository
import ir.alvevia.app.data.repository.CustomerProfitLossPerPositionRepository
import ir.alvevia.app.data.repository.CustomerProfitLossPerSymbolRepository
import ir.alvevia.app.data.repository.CustomerScoreRepository
import ir.alvevia.app.data.repository.DayTradeListRepository
import ir.alvevia.app.data.repository.DeleteCommentRepository
import ir.alvevia.app.data.repository.DeleteDocumentRepository
import ir.alvevia.app.data.repository.DeleteDraftRepository
import ir.alvevia.app.data.repository.DeletePostRepository
import ir.alvevia.app.data.repository.DeleteReceiptRepository
import ir.alvevia.app.data.repository.DeleteTransactionRepository
import ir.alvevia.app.data.repository.DidebanGroupListRepository
import ir.alvevia.app.data.repository.DidebanGroupRepository
import ir.alvevia.app.data.repository.DownloadDocumentRepository
import ir.alvevia.app.data.repository.DraftOrdersRepository
import ir.alvevia.app.data.repository.DraftRepository
import ir.alvevia.app.data.repository.EditConnectionsListRepository
import ir.alvevia.app.data.repository.EditConnectionsRepository
import ir.alvevia.app.data.repository.EditDidebanRepository
import ir.alvevia.app.data.repository.EditOrderRepository
import ir.alvevia.app.data.repository.EditPaperSecurityTransactionRepository
import ir.alvevia.app.data.repository.EditorPicRepository
import ir.alvevia.app.data.repository.ForgetPasswordRepository
import ir.alvevia.app.data.repository.FreezeManagementRepository
import ir.alvevia.app.data.repository.FreezeRepository
import ir.alvevia.app.data.repository.FullRepository
import ir.alvevia.app.data.repository.GetBranchesByFilterRepository
import ir.alvevia.app.data.repository.GetCategoryRepository
import ir.alvevia.app.data.repository.GetFullQueueRepository
import ir.alvevia.app.data.repository.GetNoteRepository
import ir.alvevia.app.data.repository.GetOnlineQuizRepository
import ir.alvevia.app.data.repository.GetScreenerRepository
import ir.alvevia.app.data.repository.GetServicesRepository
import ir.alvevia.app.data.repository.GuaranteedValueRepository
import ir.alvevia.app.data.repository.HasCustomerBurningRepository
import ir.alvevia.app.data.repository.HashtagRepository
import ir.alvevia.app.data.repository.HashtagSearchRepository
import ir.alvevia.app.data.repository.IPOCancelOrderRepository
import ir.alvevia.app.data.repository.IPODetailsRepository
import ir.alvevia.app.data.repository.IPOListRepository
import ir.alvevia.app.data.repository.IPOOrderRepository
import ir.alvevia.app.data.repository.IPORepository
import ir.alvevia.app.data.repository.IncreaseCapitalTransactionsRepository
import ir.alvevia.app.data.repository.IndexRepository
import ir.alvevia.app.data.repository.InsertPostRepository
import ir.alvevia.app.data.repository.InvestmentTypeRepository
import ir.alvevia.app.data.repository.LastPortfolioRepository
import ir.alvevia.app.data.repository.LastTradingBookRepository
import ir.alvevia.app.data.repository.LikeRepository
import ir.alvevia.app.data.repository.LoginOtpRepository
import ir.alvevia.app.data.repository.LoginRepository
import ir.alvevia.app.data.repository.MarketMapRepository
import ir.alvevia.app.data.repository.MarketMessageRepository
import ir.alvevia.app.data.repository.MobileOnlinePaymentRepository
import ir.alvevia.app.data.repository.MoneyReceiptRepository
import ir.alvevia.app.data.repository.MsConfigRepository
import ir.alvevia.app.data.repository.NewOrderRepository
import ir.alvevia.app.data.repository.OnlineQuizResultRepository
import ir.alvevia.app.data.repository.OpenOrderListRepository
import ir.alvevia.app.data.repository.OrderDetailRepository
import ir.alvevia.app.data.repository.OrderListRepository
import ir.alvevia.app.data.repository.OtpRepository
import ir.alvevia.app.data.repository.PDFRepository
import ir.alvevia.app.data.repository.PaperSecurityPositionsRepository
import ir.alvevia.app.data.repository.PaperSecurityTransactionsRepository
import ir.alvevia.app.data.repository.ParentalControlRepository
import ir.alvevia.app.data.repository.PartyDetailPDFRepository
import ir.alvevia.app.data.repository.PartyRegisterStatusRepository
import ir.alvevia.app.data.repository.PaymentGatewayListRepository
import ir.alvevia.app.data.repository.PortfolioChangesRepository
import ir.alvevia.app.data.repository.PortfolioRepository
import ir.alvevia.app.data.repository.PositionRepository
import ir.alvevia.app.data.repository.PostsRepository
import ir.alvevia.app.data.repository.ProfileDetailRepository
import ir.alvevia.app.data.repository.ProfileOtpRepository
import ir.alvevia.app.data.repository.RealTimeCandleRepository
import ir.alvevia.app.data.repository.RefreshRepository
import ir.alvevia.app.data.repository.RegisterRepository
import ir.alvevia.app.data.repository.RemoveDidebanRepository
import ir.alvevia.app.data.repository.RemoveInstrumentFromDidebanRepository
import ir.alvevia.app.data.repository.ReportPostRepository
import ir.alvevia.app.data.repository.RequestChallengeRepository
import ir.alvevia.app.data.repository.SaveCustomerRepository
import ir.alvevia.app.data.repository.SaveEnrollmentRepository
import ir.alvevia.app.data.repository.SavePaperSecurityTransactionRepository
import ir.alvevia.app.data.repository.SaveReferralRepository
import ir.alvevia.app.data.repository.SaveSignatureRepository
import ir.alvevia.app.data.repository.SearchRepository
import ir.alvevia.app.data.repository.SejamOtpRepository
import ir.alvevia.app.data.repository.SejamProfileRepository
import ir.alvevia.app.data.repository.SejamStatusRepository
import ir.alvevia.app.data.repository.SendDraftRepository
import ir.alvevia.app.data.repository.SetPasswordRepository
import ir.alvevia.app.data.repository.StockDividendRepository
import ir.alvevia.app.data.repository.StockDividendTimingRepository
import ir.alvevia.app.data.repository.StockDividendTransactionRepository
import ir.alvevia.app.data.repository.SubmitPayReceiptRepository
import ir.alvevia.app.data.repository.SubscribeQueueRepository
import ir.alvevia.app.data.repository.SubscribeRepository
import ir.alvevia.app.data.repository.ThirdPartyLoginRepository
import ir.alvevia.app.data.repository.TimeRepository
import ir.alvevia.app.data.repository.TradingViewHistoryRepository
import ir.alvevia.app.data.repository.TransactionListRepository
import ir.alvevia.app.data.repository.TwoFactorRepository
import ir.alvevia.app.data.repository.UnLikeRepository
import ir.alvevia.app.data.repository.UnSubscribeRepository
import ir.alvevia.app.data.repository.UnsubscribeQueueRepository
import ir.alvevia.app.data.repository.UploadDocumentRepository
import ir.alvevia.app.data.repository.UploadedDocumentsRepository
import ir.alvevia.app.data.repository.UserListRepository
import ir.alvevia.app.data.repository.UserSigninHistoryRepository
import ir.alvevia.app.data.repository.VerificationOtpRepository
import ir.alvevia.app.data.repository.VerifyServicesRepository
import ir.alvevia.app.data.repository.VerifyUploadDocumentRepository
import ir.alvevia.app.data.repository.WageRepository
import ir.alvevia.app.data.repository.WithdrawListRepository
import ir.alvevia.app.data.repository.WithdrawRequestRepository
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
import ir.alvevia.app.models.HasCustomerBurningModel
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
import ir.alvevia.app.models.UserModel
import ir.alvevia.app.models.WageModel
import ir.alvevia.app.models.WithdrawListModel
import ir.alvevia.app.models.WithdrawModel

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WebServiceViewModel : ViewModel() {

    /**
     * This is the only holder here that is not created up front. It stays null until callMsConfig
     * runs, and each run then replaces it with whatever LiveData the repository returns. An
     * observer attached to an earlier object keeps watching that earlier object.
     */
    private var msConfigLiveData: LiveData<MsConfigModel>? = null

    /**
     * Each repository field is constructed once, when the ViewModel is constructed, and every
     * later call of its trigger method reuses it. Any state a repository keeps internally
     * therefore lives exactly as long as this ViewModel and is shared by all screens that use the
     * same ViewModel instance.
     */
    private val loginRepository = LoginRepository()
    /**
     * Receives the LoginModel from loginRepo. Screens reach it through loginResponse, which
     * exposes it as LiveData so observers cannot write to it through that property.
     */
    private var loginLiveData: MutableLiveData<LoginModel> = MutableLiveData()
    /**
     * callLogin, callLoginOtp, callTwoFactor, callRegister, callMsConfig and callTime all hand
     * this one holder to their repositories. An observer of connectionLiveDataResponse therefore
     * sees the latest String written by any of those calls, with nothing that tells which call
     * produced it.
     */
    private var connectionLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * Returns the shared holder itself typed as MutableLiveData, so a caller can also set values
     * on it. Anything set that way reaches every other observer of the connection channel as if a
     * repository had written it.
     */
    val connectionLiveDataResponse: MutableLiveData<String> get() {
        return connectionLiveData
    }

    /**
     * Kept apart from loginLiveData even though both carry LoginModel, so an observer of
     * loginResponse does not receive the outcome of callLoginOtp, and the reverse also holds.
     */
    private val loginOtpRepository = LoginOtpRepository()
    private var loginOtpLiveData: MutableLiveData<LoginModel> = MutableLiveData()

    private val verificationOtpRepository = VerificationOtpRepository()
    /**
     * Holders typed ResponseBody carry a raw OkHttp body. Such a body can be consumed only once,
     * so when two observers of the same holder both read its content, the second finds the stream
     * already used up.
     */
    private var verificationOtpLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val twoFactorRepository = TwoFactorRepository()
    /**
     * Carries the raw body of the two-factor step, which starts from a token rather than from the
     * username and password.
     */
    private var twoFactorLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val profileOtpRepository = ProfileOtpRepository()
    private var profileOtpLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val registerRepository = RegisterRepository()
    /**
     * A register attempt gets three ways to report: this body holder, registerErrorLiveData and
     * the shared connection holder. A screen must observe all three to see every outcome the
     * repository may write.
     */
    private var registerLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var registerErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val sejamStatusRepository = SejamStatusRepository()
    /**
     * Holds a bare Int rather than a model. The repository alone decides which numbers it writes
     * here, and this class never interprets them.
     */
    private var sejamStatusLiveData: MutableLiveData<Int> = MutableLiveData()
    private var sejamStatusErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val sejamOtpRepository = SejamOtpRepository()
    private var sejamOtpLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var sejamOtpErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val sejamProfileRepository = SejamProfileRepository()
    /**
     * A separate holder from sejamOtpLiveData even though sejamProfile calls a method named
     * sejamOtpRepo. The two steps never overwrite each other's results.
     */
    private var sejamProfileLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var sejamProfileErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val onlineQuizResultRepository = OnlineQuizResultRepository()
    private var onlineQuizResultLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var onlineQuizResultErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val contactInfoRepository = ContactInfoRepository()
    /**
     * Cleared back to null by resetContactInfoData. Observers must therefore accept a null
     * ContactInfoModel as well as a real one.
     */
    private var contactInfoLiveData: MutableLiveData<ContactInfoModel> = MutableLiveData()
    private var contactInfoErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val saveCustomerRepository = SaveCustomerRepository()
    private var saveCustomerLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var saveCustomerErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val saveSignatureRepository = SaveSignatureRepository()
    private var saveSignatureLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var saveSignatureErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val partyRegisterStatusRepository = PartyRegisterStatusRepository()
    private var partyRegisterStatusLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var partyRegisterStatusErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val getOnlineQuizRepository = GetOnlineQuizRepository()
    private var getOnlineQuizLiveData: MutableLiveData<OnlineQuizModel> = MutableLiveData()
    private var getOnlineQuizErrorLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Declared before its repository. The order has no effect, since both are independent
     * initialisers that run top to bottom and neither refers to the other.
     */
    private var userListLiveData: MutableLiveData<List<UserModel>> = MutableLiveData()
    private val userListRepository = UserListRepository()

    private val customerInfoRepository = CustomerInfoRepository()
    private var customerInfoLiveData: MutableLiveData<CustomerInfoModel> = MutableLiveData()

    private val refreshRepository = RefreshRepository()
    private var refreshLiveData: MutableLiveData<RefreshModel> = MutableLiveData()
    /**
     * Unlike most error holders in this class, this one carries an Int instead of a String, so
     * refreshError() hands screens a number produced by the repository rather than a message.
     */
    private var refreshErrorLiveData: MutableLiveData<Int> = MutableLiveData()

    private val forgetPasswordRepository = ForgetPasswordRepository()
    private var forgetPasswordLiveData: MutableLiveData<ForgetPasswordModel> = MutableLiveData()

    private val setPasswordRepository = SetPasswordRepository()
    private var setPasswordLiveData: MutableLiveData<SetPasswordModel> = MutableLiveData()
    private var setPasswordErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val changePasswordWithOtpRepository = ChangePasswordOtpRepository()
    private var changePasswordWithOtpLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val captchaRepository = CaptchaRepository()
    private var captchaLiveData: MutableLiveData<CaptchaModel> = MutableLiveData()

    private val msConfigRepository = MsConfigRepository()

    private val lastTradingBookRepository = LastTradingBookRepository()
    private var lastTradingBookLiveData: MutableLiveData<LastTradingBookModel> = MutableLiveData()

    private val indexRepository = IndexRepository()
    private var indexLiveData: MutableLiveData<IndexModel> = MutableLiveData()

    private val timeRepository = TimeRepository()
    private var timeLiveData: MutableLiveData<TimeModel> = MutableLiveData()
    /**
     * The time error holder also carries an Int, so a screen that handles refresh errors and time
     * errors together receives numbers from both.
     */
    private var timeErrorLiveData: MutableLiveData<Int> = MutableLiveData()

    private val subscribeRepository = SubscribeRepository()
    /**
     * This is the one holder callers can replace, through setSubscribeLiveData. callSubscribe and
     * both getters read the field at the moment they run, so after a swap, observers of the old
     * object no longer receive subscribe results.
     */
    private var subscribeLiveData: MutableLiveData<String> = MutableLiveData()
    private var subscribeErrorLiveData: MutableLiveData<Int> = MutableLiveData()

    private val unsubscribeRepository = UnSubscribeRepository()
    /**
     * No error holder is passed for the list unsubscribe, unlike the queue unsubscribe further
     * down, so this variant reports only through this String holder.
     */
    private var unsubscribeLiveData: MutableLiveData<String> = MutableLiveData()

    private val portfolioRepository = PortfolioRepository()
    private var portfolioLiveData: MutableLiveData<List<PortfolioModel>> = MutableLiveData()

    private val fullRepository = FullRepository()
    private var fullLiveData: MutableLiveData<List<FullModel>> = MutableLiveData()

    private val wageRepository = WageRepository()
    private var wageLiveData: MutableLiveData<List<WageModel>> = MutableLiveData()

    private val searchRepository = SearchRepository()
    private var searchLiveData: MutableLiveData<List<SearchModel>> = MutableLiveData()

    private val didebanGroupsRepository = DidebanGroupListRepository()
    private var didebanGroupsLiveData: MutableLiveData<List<DidebanGroupsModel>> = MutableLiveData()

    private val didebanGroupDataRepository = DidebanGroupRepository()
    private var didebanGroupDataLiveData: MutableLiveData<List<DidebanGroupModel>> = MutableLiveData()

    private val didebanGroupDataRemoveInstrumentRepository = RemoveInstrumentFromDidebanRepository()
    /**
     * The three Dideban holders that follow are separate objects, so removing an instrument,
     * removing a group and adding an instrument each report on their own channel. Of the three,
     * only adding has an error holder.
     */
    private var didebanGroupDataRemoveInstrumentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val didebanGroupRemoveRepository = RemoveDidebanRepository()
    private var didebanGroupRemoveLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val didebanGroupDataAddInstrumentRepository = AddInstrumentToDidebanRepository()
    private var didebanGroupDataAddInstrumentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var didebanGroupDataAddInstrumentErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val createDidebanRepository = CreateDidebanRepository()
    private var createDidebanLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val getPaymentGatewaysRepository = PaymentGatewayListRepository()
    private var getPaymentGatewaysLiveData: MutableLiveData<List<PaymentGatewayModel>> = MutableLiveData()

    private val mobileOnlinePaymentRepository = MobileOnlinePaymentRepository()
    private var mobileOnlinePaymentLiveData: MutableLiveData<MobileOnlinePaymentModel> = MutableLiveData()
    /**
     * resetMobileOnlinePaymentError resets this holder to an empty string rather than null, so
     * observers receive "" after a reset and must treat it as no message.
     */
    private var mobileOnlinePaymentErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val moneyReceiptRepository = MoneyReceiptRepository()
    /**
     * moneyReceiptResponse sets this holder to null 500 ms after each time the getter is called.
     * Observers must accept null in between real MoneyReceiptListModel values.
     */
    private var moneyReceiptLiveData: MutableLiveData<MoneyReceiptListModel> = MutableLiveData()

    private val accountBalanceListRepository = AccountBalanceListRepository()
    private var accountBalanceListLiveData: MutableLiveData<AccountBalanceListModel> = MutableLiveData()

    private val withdrawRequestRepository = WithdrawRequestRepository()
    private var withdrawRequestLiveData: MutableLiveData<WithdrawModel> = MutableLiveData()

    private val withdrawHistoryRepository = WithdrawListRepository()
    private var withdrawHistoryLiveData: MutableLiveData<WithdrawListModel> = MutableLiveData()

    private val cancelWithdrawRepository = CancelWithdrawRepository()
    private var cancelWithdrawLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val adminMessageRepository = AdminMessageListRepository()
    private var adminMessageLiveData: MutableLiveData<AdminMessageListModel> = MutableLiveData()

    private val marketMessageRepository = MarketMessageRepository()
    private var marketMessageLiveData: MutableLiveData<List<MarketMessageModel>> = MutableLiveData()

    private val agreementsRepository = AgreementListRepository()
    private var agreementsLiveData: MutableLiveData<List<AgreementModel>> = MutableLiveData()

    private val acceptAgreementRepository = AcceptAgreementRepository()
    /**
     * Holds an Int written by the accept-agreement repository, not a model or a body.
     */
    private var acceptAgreementLiveData: MutableLiveData<Int> = MutableLiveData()

    private val verifyUploadDocumentRepository = VerifyUploadDocumentRepository()
    private var verifyUploadDocumentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val verifyServicesRepository = VerifyServicesRepository()
    private var verifyServicesLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val getServicesRepository = GetServicesRepository()
    private var getServicesLiveData: MutableLiveData<GetServicesModel> = MutableLiveData()

    private val brokerChangeHistoryRepository = BrokerChangeListRepository()
    private var brokerChangeHistoryLiveData: MutableLiveData<BrokerChangeListModel> = MutableLiveData()

    private val cancelBrokerChangeRepository = CancelBrokerChangeRepository()
    private var cancelBrokerChangeLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val brokerChangeRepository = ChangeBrokerRepository()
    private var brokerChangeLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val openOrderRepository = OpenOrderListRepository()
    private var openOrderLiveData: MutableLiveData<List<OpenOrderModel>> = MutableLiveData()

    private val todayTradeRepository = DayTradeListRepository()
    private var todayTradeLiveData: MutableLiveData<List<DayTradeModel>> = MutableLiveData()

    private val transactionListRepository = TransactionListRepository()
    private var transactionListLiveData: MutableLiveData<TransactionListModel> = MutableLiveData()

    private val ordersRepository = OrderListRepository()
    private var ordersLiveData: MutableLiveData<OrderListModel> = MutableLiveData()

    private val orderDetailRepository = OrderDetailRepository()
    private var orderDetailLiveData: MutableLiveData<List<OrderDetailModel>> = MutableLiveData()

    private val ipoListRepository = IPOListRepository()
    private var ipoListLiveData: MutableLiveData<IPOListModel> = MutableLiveData()

    private val ipoRepository = IPORepository()
    private var ipoLiveData: MutableLiveData<IPOModel> = MutableLiveData()

    private val ipoOrderRepository = IPOOrderRepository()
    private var ipoOrderLiveData: MutableLiveData<IPOOrderModel> = MutableLiveData()

    private val newOrderRepository = NewOrderRepository()
    private var newOrderLiveData: MutableLiveData<NewOrderModel> = MutableLiveData()
    private var newOrderErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val editOrderRepository = EditOrderRepository()
    private var editOrderLiveData: MutableLiveData<NewOrderModel> = MutableLiveData()
    private var editOrderErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val positionRepository = PositionRepository()
    private var positionLiveData: MutableLiveData<PositionModel> = MutableLiveData()

    private val cancelOrderRepository = CancelOrderRepository()
    /**
     * Uses the same model type as ipoCancelOrderLiveData but is a different object, so ordinary
     * and IPO cancellations never reach each other's observers.
     */
    private var cancelOrderLiveData: MutableLiveData<IPOCancelOrderModel> = MutableLiveData()

    private val ipoCancelOrderRepository = IPOCancelOrderRepository()
    private var ipoCancelOrderLiveData: MutableLiveData<IPOCancelOrderModel> = MutableLiveData()

    private val userSigninHistoryRepository = UserSigninHistoryRepository()
    /**
     * Typed as ArrayList rather than List, so observers receive a list type they can mutate, and
     * any change they make is visible to every other observer of the same value.
     */
    private var userSigninHistoryLiveData: MutableLiveData<ArrayList<SignInHistoryModel>> =
        MutableLiveData()

    private val realtimeCandleRepository = RealTimeCandleRepository()
    private var realtimeCandleLiveData: MutableLiveData<List<RealTimeCandleModel>> = MutableLiveData()

    private val freezeRepository = FreezeRepository()
    private var freezeLiveData: MutableLiveData<FreezeModel> = MutableLiveData()

    private val freezeManagementRepository = FreezeManagementRepository()
    private var freezeManagementLiveData: MutableLiveData<FreezeManagementModel> = MutableLiveData()

    private val cancelFreezeRepository = CancelFreezeRepository()
    private var cancelFreezeLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val saveEnrollmentRepository = SaveEnrollmentRepository()
    private var saveEnrollmentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val requestChallengeRepository = RequestChallengeRepository()
    private var requestChallengeLiveData: MutableLiveData<RequestChallengeModel> = MutableLiveData()

    private val biometricLoginRepository = BiometricLoginRepository()
    private var biometricLoginLiveData: MutableLiveData<BiometricLoginModel> = MutableLiveData()
    /**
     * The error channel carries the same BiometricLoginModel type as the success channel.
     * Observers tell failure from success by which holder fired, not by the type of the value.
     */
    private var biometricErrorLiveData: MutableLiveData<BiometricLoginModel> = MutableLiveData()

    private val assetCompositionHistoryRepository = AssetCompositionHistoryRepository()
    private var assetCompositionHistoryLiveData: MutableLiveData<AssetCompositionHistoryModel> =
        MutableLiveData()

    private val lastPortfolioRepository = LastPortfolioRepository()
    private var lastPortfolioLiveData: MutableLiveData<List<LastPortfolioModel>> = MutableLiveData()

    private val customerDailyProfitLossAggregateRepository = CustomerDailyPorfitLossRepository()
    private var customerDailyProfitLossAggregateLiveData: MutableLiveData<CustomerDPLAggregateModel> =
        MutableLiveData()

    private val stockDividendProfitLossRepository = StockDividendTransactionRepository()
    private var stockDividendProfitLossLiveData: MutableLiveData<StockDividendTransactionsModel> =
        MutableLiveData()

    private val customerProfitLossPerSymbolRepository = CustomerProfitLossPerSymbolRepository()
    private var customerProfitLossPerSymbolLiveData: MutableLiveData<CustomerProfitLossPerSymbolModel> =
        MutableLiveData()

    private val customerProfitLossPerPositionRepository = CustomerProfitLossPerPositionRepository()
    private var customerProfitLossPerPositionLiveData: MutableLiveData<CustomerProfitLossPerPositionModel> =
        MutableLiveData()

    private val getNoteRepository = GetNoteRepository()
    private var getNoteLiveData: MutableLiveData<List<NoteModel>> = MutableLiveData()

    private val addNoteRepository = AddNoteRepository()
    private var addNoteLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val getCategoryRepository = GetCategoryRepository()
    private var getCategoryLiveData: MutableLiveData<List<GetCategoryModel>> = MutableLiveData()

    private val getScreenerRepository = GetScreenerRepository()
    private var getScreenerLiveData: MutableLiveData<GetScreenerModel> = MutableLiveData()

    private val ipoDetailRepository = IPODetailsRepository()
    private var ipoDetailLiveData: MutableLiveData<IPODetailsModel> = MutableLiveData()

    private val addBurningRepository = AddBurningRepository()
    private var addBurningLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val analysisBurningRequestRepository = AnalysisBurningRequestRepository()
    private var analysisBurningRequestLiveData: MutableLiveData<AnalysisBurningRequestModel> =
        MutableLiveData()

    private val sendOtpRepository = OtpRepository()
    private var sendOtpLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val acceptServicesRepository = AcceptServiceRepository()
    private var acceptServicesLiveData: MutableLiveData<AcceptServicesModel> = MutableLiveData()
    private var acceptServicesErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val acceptContractServicesRepository = AcceptContractServiceRepository()
    private var acceptContractServicesLiveData: MutableLiveData<AcceptServicesModel> = MutableLiveData()
    private var acceptContractServicesErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val pdfRepository = PDFRepository()
    /**
     * pdf and partyDetailPdf both write into this one holder, and pdfResponse and
     * partyDetailPdfResponse return it. A screen observing either getter receives the bodies of
     * both kinds of request.
     */
    private var pdfLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    /**
     * Has no holder of its own; partyDetailPdf lends it pdfLiveData.
     */
    private val partyDetailPdfRepository = PartyDetailPDFRepository()

    private val fullQueueRepository = GetFullQueueRepository()
    private var fullQueueLiveData: MutableLiveData<FullQueueModel> = MutableLiveData()

    private val subscribeQueueRepository = SubscribeQueueRepository()
    private var subscribeQueueLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * The subscribe and unsubscribe queue calls each have an Int error holder, in the same style
     * as subscribeErrorLiveData.
     */
    private var subscribeQueueErrorLiveData: MutableLiveData<Int> = MutableLiveData()

    private val unsubscribeQueueRepository = UnsubscribeQueueRepository()
    private var unsubscribeQueueLiveData: MutableLiveData<String> = MutableLiveData()
    private var unsubscribeQueueErrorLiveData: MutableLiveData<Int> = MutableLiveData()

    private val tradingViewHistoryRepository = TradingViewHistoryRepository()
    private var tradingViewHistoryLiveData: MutableLiveData<TradingViewHistoryModel> = MutableLiveData()

    private val paperSecurityPositionsRepository = PaperSecurityPositionsRepository()
    private var paperSecurityPositionsLiveData: MutableLiveData<PaperSecurityPositionsModel> =
        MutableLiveData()

    private val savePaperSecurityTransactionRepository = SavePaperSecurityTransactionRepository()
    private var savePaperSecurityTransactionLiveData: MutableLiveData<SavePaperSecurityModel> =
        MutableLiveData()

    private val paperSecurityTransactionRepository = PaperSecurityTransactionsRepository()
    private var paperSecurityTransactionLiveData: MutableLiveData<PaperSecurityTransactionsModel> =
        MutableLiveData()

    private val deleteTransactionRepository = DeleteTransactionRepository()
    private var deleteTransactionLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val editPaperSecurityTransactionRepository = EditPaperSecurityTransactionRepository()
    private var editPaperSecurityTransactionLiveData: MutableLiveData<SavePaperSecurityModel> =
        MutableLiveData()

    private val customerScoreRepository = CustomerScoreRepository()
    private var customerScoreLiveData: MutableLiveData<CustomerScoreModel> = MutableLiveData()

    private val activeReferralsRepository = ActiveReferralRepository()
    private var activeReferralsLiveData: MutableLiveData<ActiveReferralsModel> = MutableLiveData()

    private val saveReferralsRepository = SaveReferralRepository()
    private var saveReferralsLiveData: MutableLiveData<SaveReferralModel> = MutableLiveData()

    private val burningItemsRepository = BurningItemsRepository()
    private var burningItemsLiveData: MutableLiveData<BurningItemsModel> = MutableLiveData()

    private val addBurningClubRepository = AddBurningClubRepository()
    private var addBurningClubLiveData: MutableLiveData<AddBurningClubModel> = MutableLiveData()

    private val customerBurningItemsRepository = CustomerBurningItemsByFilterRepository()
    private var customerBurningItemsLiveData: MutableLiveData<CustomerBurningItemsByFilterModel> =
        MutableLiveData()

    private val customerEarningRepository = CustomerEarningRepository()
    private var customerEarningLiveData: MutableLiveData<CustomerEarningByFilterModel> =
        MutableLiveData()

    private val customerBurningCampaignRepository = CustomerBurningCampaignRepository()
    private var customerBurningCampaignLiveData: MutableLiveData<CustomerBurningCampaignModel> =
        MutableLiveData()

    private val hasCustomerBurningRepository = HasCustomerBurningRepository()
    private var hasCustomerBurningLiveData: MutableLiveData<HasCustomerBurningModel> = MutableLiveData()

    private val cancelBankRepository = CancelBankRepository()
    private var cancelBankLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val cancelBurningRepository = CancelBurningRepository()
    /**
     * Holds a Boolean from the cancel-burning repository instead of a body or a model.
     */
    private var cancelBurningLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private val checkNotificationRepository = CheckNotificationRepository()
    private var checkNotificationLiveData: MutableLiveData<List<CheckNotificationModel>> =
        MutableLiveData()

    private val adminNotificationRepository = CheckAdminNotificationRepository()
    private var adminNotificationLiveData: MutableLiveData<List<CheckNotificationModel>> =
        MutableLiveData()

    private val allBanksRepository = AllBanksRepository()
    private var allBanksLiveData: MutableLiveData<AllBanksModel> = MutableLiveData()

    private val accountTypesRepository = AccountTypesRepository()
    private var accountTypesLiveData: MutableLiveData<AccountTypesModel> = MutableLiveData()

    private val submitPayReceiptRepository = SubmitPayReceiptRepository()
    private var submitPayReceiptLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var submitPayReceiptErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val allBankDepositsRepository = AllBankDepositsRepository()
    private var allBankDepositsLiveData: MutableLiveData<AllBankDepositsModel> = MutableLiveData()

    private val addBankAccountRepository = AddBankAccountRepository()
    private var addBankAccountLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var addBankAccountErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val uploadedDocumentsRepository = UploadedDocumentsRepository()
    private var uploadedDocumentsLiveData: MutableLiveData<UploadedDocumentsModel> = MutableLiveData()

    private val downloadDocumentRepository = DownloadDocumentRepository()
    /**
     * Holds downloaded content as byte arrays in a HashMap keyed by Int. Because LiveData retains
     * its last value, the bytes stay on the heap until the value is replaced or the ViewModel is
     * cleared.
     */
    private var downloadDocumentLiveData: MutableLiveData<HashMap<Int, ByteArray>> = MutableLiveData()

    private val uploadDocumentRepository = UploadDocumentRepository()
    private var uploadDocumentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    /**
     * The upload repository receives this map-valued holder beside uploadDocumentLiveData, and
     * uploadDocumentProgress exposes it. Its keys and values are Strings chosen by the repository.
     */
    private var uploadDocumentProgressLiveData: MutableLiveData<HashMap<String, String>> =
        MutableLiveData()

    private val deleteDocumentRepository = DeleteDocumentRepository()
    private var deleteDocumentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var deleteDocumentErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val deleteReceiptRepository = DeleteReceiptRepository()
    /**
     * deleteReceiptResponse clears this holder to null 500 ms after each call, the same way as the
     * money receipt holder.
     */
    private var deleteReceiptLiveData: MutableLiveData<DeletePaymentModel> = MutableLiveData()
    private var deleteReceiptErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val changeDefaultAccountRepository = ChangeDefaultAccountRepository()
    private var changeDefaultAccountLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var changeDefaultAccountErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val editDidebanRepository = EditDidebanRepository()
    private var editDidebanLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var editDidebanErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val editConnectionsListRepository = EditConnectionsListRepository()
    private var editConnectionsListLiveData: MutableLiveData<EditConnectionsListModel> = MutableLiveData()

    private val cancelEditConnectionRepository = CancelEditConnectionRepository()
    private var cancelEditConnectionLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val editConnectionsRepository = EditConnectionsRepository()
    private var editConnectionsLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var editConnectionsErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val guaranteedValueRepository = GuaranteedValueRepository()
    private var guaranteedValueLiveData: MutableLiveData<GuaranteedValueModel> = MutableLiveData()

    private val draftRepository = DraftRepository()
    private var draftLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var draftErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val draftOrdersRepository = DraftOrdersRepository()
    private var draftOrdersLiveData: MutableLiveData<List<DraftOrdersModel>> = MutableLiveData()

    private val sendDraftRepository = SendDraftRepository()
    private var sendDraftLiveData: MutableLiveData<SendDraftModel> = MutableLiveData()
    private var sendDraftErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val deleteDraftRepository = DeleteDraftRepository()
    private var deleteDraftLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    private var deleteDraftErrorLiveData: MutableLiveData<String> = MutableLiveData()

    private val cancelOrdersRepository = CancelOrdersRepository()
    private var cancelOrdersLiveData: MutableLiveData<CancelOrdersModel> = MutableLiveData()

    private val stockDividendRepository = StockDividendRepository()
    private var stockDividendLiveData: MutableLiveData<StockDividendModel> = MutableLiveData()

    private val increaseCapitalTransactionsRepository = IncreaseCapitalTransactionsRepository()
    private var increaseCapitalTransactionsLiveData: MutableLiveData<IncreaseCapitalTransactionsModel> =
        MutableLiveData()

    private val stockDividenTimingsRepository = StockDividendTimingRepository()
    private var stockDividenTimingsLiveData: MutableLiveData<List<StockDividenTimingsByAssemblyTraceNumberModel>> =
        MutableLiveData()

    private val parentalControlRepository = ParentalControlRepository()
    private var parentalControlLiveData: MutableLiveData<ParentalControlModel> = MutableLiveData()

    private val portfolioChangesRepository = PortfolioChangesRepository()
    private var portfolioChangesLiveData: MutableLiveData<PortfolioChangesModel> = MutableLiveData()

    private val getBranchesByFilterRepository = GetBranchesByFilterRepository()
    private var getBranchesByFilterLiveData: MutableLiveData<GetBranchesByFilterModel> = MutableLiveData()

    private val thirdPartyLoginRepository = ThirdPartyLoginRepository()
    private var thirdPartyLoginLiveData: MutableLiveData<ThirdPartyLoginModel> = MutableLiveData()

    private val profileDetailRepository = ProfileDetailRepository()
    private var profileDetailLiveData: MutableLiveData<ProfileDetailModel> = MutableLiveData()

    private val editorPicRepository = EditorPicRepository()
    private var editorPicLiveData: MutableLiveData<EditorPicModel> = MutableLiveData()

    private val postRepository = PostsRepository()
    private var postLiveData: MutableLiveData<PostsModel> = MutableLiveData()

    private val hashtagRepository = HashtagRepository()
    private var hashtagLiveData: MutableLiveData<HashtagModel> = MutableLiveData()

    private val hashtagSearchRepository = HashtagSearchRepository()
    private var hashtagSearchLiveData: MutableLiveData<HashtagSearchModel> = MutableLiveData()

    private val likeRepository = LikeRepository()
    private var likeLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val unlikeRepository = UnLikeRepository()
    private var unlikeLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val categoryTypeRepository = CategoryTypeRepository()
    private var categoryTypeLiveData: MutableLiveData<List<CategoryTypeModel>> = MutableLiveData()

    private val investmentTypeRepository = InvestmentTypeRepository()
    private var investmentTypeLiveData: MutableLiveData<List<InvestmentTypeModel>> = MutableLiveData()

    private val insertPostRepository = InsertPostRepository()
    private var insertPostLiveData: MutableLiveData<ResponseBody> = MutableLiveData()
    /**
     * Despite its name, this String holder is what insertPostError returns. Screens that observe
     * "errors" of post insertion are reading this holder.
     */
    private var insertPostProgressLiveData: MutableLiveData<String> = MutableLiveData()

    private val deletePostRepository = DeletePostRepository()
    private var deletePostLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val reportPostRepository = ReportPostRepository()
    private var reportPostLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val addCommentRepository = AddCommentRepository()
    private var addCommentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val commentsRepository = CommentsRepository()
    private var commentsLiveData: MutableLiveData<CommentsModel> = MutableLiveData()

    private val deleteCommentRepository = DeleteCommentRepository()
    private var deleteCommentLiveData: MutableLiveData<ResponseBody> = MutableLiveData()

    private val marketMapsRepository = MarketMapRepository()
    private var marketMapsLiveData: MutableLiveData<List<MarketMapModel>> = MutableLiveData()

    /**
     * Forwards all credentials and captcha fields unchanged, plus two holders: loginLiveData for
     * the LoginModel and the shared connectionLiveData. Nothing is returned. Because LiveData
     * hands its latest value to an observer that starts later, a screen may call this before or
     * after observing loginResponse. The repository takes doRequest before the holders and slave
     * last, an order that differs from this method's own parameter list.
     */
    fun callLogin(
        username: String,
        password: String,
        captcha: Int,
        salt: String,
        hash: String,
        doRequest: Boolean,
        slave: Boolean
    ) {
        loginRepository.loginRepo(
            username,
            password,
            captcha,
            salt,
            hash,
            doRequest,
            loginLiveData,
            connectionLiveData,
            slave
        )
    }

    val loginResponse: LiveData<LoginModel> get() {
        return loginLiveData
    }

    /**
     * Delegates to the same LoginRepository instance that callLogin uses. No holder is passed, so
     * no outcome is reported back through this ViewModel.
     */
    fun removeLoginSP() {
        loginRepository.removeSP()
    }

    /**
     * Passes the id straight to the login repository. No holder is involved and nothing is
     * reported back.
     */
    fun removeUser(id: String) {
        loginRepository.removeUserSP(id)
    }

    /**
     * Has the same shape as callLogin, with otp inserted after password. The LoginModel goes to
     * loginOtpLiveData, and connection messages go to the shared holder that other login-type
     * calls also write.
     */
    fun callLoginOtp(
        username: String,
        password: String,
        otp: String,
        captcha: Int,
        salt: String,
        hash: String,
        doRequest: Boolean,
        slave: Boolean
    ) {
        loginOtpRepository.loginRepo(
            username,
            password,
            otp,
            captcha,
            salt,
            hash,
            doRequest,
            loginOtpLiveData,
            connectionLiveData,
            slave
        )
    }

    val loginOtpResponse: LiveData<LoginModel> get() {
        return loginOtpLiveData
    }

    /**
     * Passes neither captcha data nor the shared connection holder, unlike the login calls. This
     * ViewModel exposes the outcome of this call only through getVerificationOtpResponse.
     */
    fun callVerificationOtp(username: String, password: String) {
        verificationOtpRepository.loginRepo(
            username,
            password,
            verificationOtpLiveData
        )
    }

    fun getVerificationOtpResponse(): LiveData<ResponseBody> {
        return verificationOtpLiveData
    }

    /**
     * Starts from a token instead of a username and password. Results arrive as a raw body in
     * twoFactorLiveData, and connection messages go to the shared channel.
     */
    fun callTwoFactor(
        token: String,
        otp: String,
        captcha: Int,
        salt: String,
        hash: String,
        slave: Boolean
    ) {
        twoFactorRepository.loginRepo(
            token,
            otp,
            captcha,
            salt,
            hash,
            twoFactorLiveData,
            connectionLiveData,
            slave
        )
    }

    val twoFactorResponse: LiveData<ResponseBody> get() {
        return twoFactorLiveData
    }

    /**
     * Passes only the token and the profile OTP holder, so this call has no separate error channel
     * here.
     */
    fun callProfileOtp(token: String) {
        profileOtpRepository.loginRepo(
            token,
            profileOtpLiveData
        )
    }

    fun profileOtpResponse(): LiveData<ResponseBody> {
        return profileOtpLiveData
    }

    /**
     * Forwards mobile, nationalId, branchcode and the captcha fields in that order, then the
     * success holder, the shared connection holder and the register error holder.
     */
    fun callRegister(
        mobile: String,
        nationalId: String,
        branchcode: String,
        captcha: Int,
        salt: String,
        hash: String
    ) {
        registerRepository.registerRepo(
            mobile,
            nationalId,
            branchcode,
            captcha,
            salt,
            hash,
            registerLiveData,
            connectionLiveData,
            registerErrorLiveData
        )
    }

    val registerResponse: LiveData<ResponseBody> get() {
        return registerLiveData
    }

    val registerError: LiveData<String> get() {
        return registerErrorLiveData
    }

    /**
     * Passes the token with an Int result holder and a String error holder. Only the result holder
     * is exposed, through sejamStatusResponse.
     */
    fun sejamStatus(token: String) {
        sejamStatusRepository.sejamStatusRepo(
            token,
            sejamStatusLiveData,
            sejamStatusErrorLiveData
        )
    }

    /**
     * Returns the holder as MutableLiveData, so a caller could also write to it and would be seen
     * by every other observer.
     */
    fun sejamStatusResponse(): MutableLiveData<Int> {
        return sejamStatusLiveData
    }

    /**
     * Arguments go to the repository in the order captcha, token, salt, hash, followed by the
     * result holder and the error holder.
     */
    fun sejamOtp(captcha: Int, token: String, salt: String, hash: String) {
        sejamOtpRepository.sejamOtpRepo(
            captcha,
            token,
            salt,
            hash,
            sejamOtpLiveData,
            sejamOtpErrorLiveData
        )
    }

    fun sejamOtpResponse(): MutableLiveData<ResponseBody> {
        return sejamOtpLiveData
    }

    fun sejamOtpErrorResponse(): MutableLiveData<String> {
        return sejamOtpErrorLiveData
    }

    /**
     * Calls a method named sejamOtpRepo, but on SejamProfileRepository, adding otp after hash.
     * Results land in the profile holders, not the OTP ones.
     */
    fun sejamProfile(captcha: Int, token: String, salt: String, hash: String, otp: String) {
        sejamProfileRepository.sejamOtpRepo(
            captcha,
            token,
            salt,
            hash,
            otp,
            sejamProfileLiveData,
            sejamProfileErrorLiveData
        )
    }

    fun sejamProfileResponse(): MutableLiveData<ResponseBody> {
        return sejamProfileLiveData
    }

    fun sejamProfileError(): MutableLiveData<String> {
        return sejamProfileErrorLiveData
    }

    /**
     * Forwards the answers as a JSONArray together with the token. The result comes back as a raw
     * body through onlineQuizResultResponse.
     */
    fun onlineQuizResult(token: String, arr: JSONArray) {
        onlineQuizResultRepository.onlineQuizResultRepo(
            token,
            arr,
            onlineQuizResultLiveData,
            onlineQuizResultErrorLiveData
        )
    }

    fun onlineQuizResultResponse(): MutableLiveData<ResponseBody> {
        return onlineQuizResultLiveData
    }

    fun contactInfo(token: String) {
        contactInfoRepository.contactInfoRepo(
            token,
            contactInfoLiveData,
            contactInfoErrorLiveData
        )
    }

    fun contactInfoResponse(): MutableLiveData<ContactInfoModel> {
        return contactInfoLiveData
    }

    /**
     * Sets the value synchronously with setValue, which LiveData accepts only on the main thread.
     * Active observers receive null at once, and an observer that attaches later also gets null
     * instead of the older ContactInfoModel.
     */
    fun resetContactInfoData() {
        contactInfoLiveData!!.value = null
    }

    fun saveCustomer(token: String) {
        saveCustomerRepository.saveCustomerRepo(
            token,
            saveCustomerLiveData,
            saveCustomerErrorLiveData
        )
    }

    fun saveCustomerResponse(): MutableLiveData<ResponseBody> {
        return saveCustomerLiveData
    }

    /**
     * Calls a method named saveCustomerRepo, but on SaveSignatureRepository, and passes the
     * signature holders. The two saves never share holders.
     */
    fun saveSignature(token: String) {
        saveSignatureRepository.saveCustomerRepo(
            token,
            saveSignatureLiveData,
            saveSignatureErrorLiveData
        )
    }

    fun saveSignatureResponse(): MutableLiveData<ResponseBody> {
        return saveSignatureLiveData
    }

    fun partyRegisterStatus(token: String) {
        partyRegisterStatusRepository.partyRegisterStatusRepo(
            token,
            partyRegisterStatusLiveData,
            partyRegisterStatusErrorLiveData
        )
    }

    fun partyRegisterStatusResponse(): MutableLiveData<ResponseBody> {
        return partyRegisterStatusLiveData
    }

    /**
     * The quiz is fetched into getOnlineQuizLiveData as an OnlineQuizModel. The quiz answers are
     * then sent back separately through onlineQuizResult.
     */
    fun getOnlineQuiz(token: String) {
        getOnlineQuizRepository.getOnlineQuizRepo(
            token,
            getOnlineQuizLiveData,
            getOnlineQuizErrorLiveData
        )
    }

    fun getOnlineQuizResponse(): MutableLiveData<OnlineQuizModel> {
        return getOnlineQuizLiveData
    }

    /**
     * Only a password is sent. The resulting user list is written into userListLiveData by the
     * same repository instance that saveUserData uses.
     */
    fun getUserList(password: String) {
        userListRepository.userListRepo(password, userListLiveData)
    }

    /**
     * Passes no holder, so nothing is reported back. Any effect shows only through the
     * repository's own state, which lasts as long as this ViewModel.
     */
    fun saveUserData(name: String, nationalId: String) {
        userListRepository.saveUserData(name, nationalId)
    }

    fun getUserListResponse(): LiveData<List<UserModel>> {
        return userListLiveData
    }

    /**
     * Forwards both tokens. isSpecial is passed after the holder, the last position the repository
     * expects.
     */
    fun customerInfo(token: String, refreshtoken: String, isSpecial: Boolean) {
        customerInfoRepository.customerInfoRepo(token, refreshtoken, customerInfoLiveData, isSpecial)
    }

    fun customerInfoResponse(): MutableLiveData<CustomerInfoModel> {
        return customerInfoLiveData
    }

    /**
     * The repository receives token, refreshToken, the success holder, nationalId, the Int error
     * holder and isSlave, in that order, which interleaves holders with data.
     */
    fun refresh(token: String, refreshToken: String, nationalId: String, isSlave: Boolean) {
        refreshRepository.refreshRepo(
            token,
            refreshToken,
            refreshLiveData,
            nationalId,
            refreshErrorLiveData,
            isSlave
        )
    }

    fun refreshResponse(): MutableLiveData<RefreshModel> {
        return refreshLiveData
    }

    fun refreshError(): MutableLiveData<Int> {
        return refreshErrorLiveData
    }

    /**
     * Only a success holder is passed, so unlike callSetPassword this step has no separate error
     * channel.
     */
    fun callForgetPassword(username: String, captcha: Int, salt: String, hash: String) {
        forgetPasswordRepository.forgetPasswordRepo(
            username,
            captcha,
            salt,
            hash,
            forgetPasswordLiveData
        )
    }

    val forgetPasswordResponse: LiveData<ForgetPasswordModel> get() {
        return forgetPasswordLiveData
    }

    /**
     * Calls a method named forgetPasswordRepo, but on SetPasswordRepository. Results go to
     * setPasswordLiveData, and any message the repository writes goes to setPasswordErrorLiveData.
     */
    fun callSetPassword(
        password: String,
        confirmPassword: String,
        otp: String,
        nationalId: String
    ) {
        setPasswordRepository.forgetPasswordRepo(
            password,
            confirmPassword,
            otp,
            nationalId,
            setPasswordLiveData,
            setPasswordErrorLiveData
        )
    }

    fun setPasswordResponse(): LiveData<SetPasswordModel> {
        return setPasswordLiveData
    }

    fun setPasswordErrorResponse(): LiveData<String> {
        return setPasswordErrorLiveData
    }

    /**
     * Forwards the OTP, the username, both password fields and the captcha data in the same order
     * as its parameters. The raw body goes to changePasswordWithOtpLiveData.
     */
    fun callChangePasswordWithOtp(
        otp: String,
        username: String,
        newPassword: String,
        confirmPassword: String,
        captcha: Int,
        salt: String,
        hash: String
    ) {
        changePasswordWithOtpRepository.changePasswordOtpRepo(
            otp,
            username,
            newPassword,
            confirmPassword,
            captcha,
            salt,
            hash,
            changePasswordWithOtpLiveData
        )
    }

    val changePasswordWithOtpResponse: LiveData<ResponseBody> get() {
        return changePasswordWithOtpLiveData
    }

    /**
     * Takes no arguments. Every call lets the repository write a fresh CaptchaModel into the same
     * holder, so observers always see the latest captcha only.
     */
    fun callCaptcha() {
        captchaRepository.captchaRepo(captchaLiveData)
    }

    val captchaResponse: MutableLiveData<CaptchaModel> get() {
        return captchaLiveData
    }

    /**
     * Unlike the other trigger methods, this one stores the LiveData that msConfigRepo returns and
     * also returns it. Calling it twice yields two objects: an observer attached to the first
     * after call one keeps watching that object after call two, while msConfigResponse then
     * returns the second.
     */
    fun callMsConfig(): LiveData<MsConfigModel>? {
        msConfigLiveData = msConfigRepository.msConfigRepo(
            connectionLiveData
        )
        return msConfigLiveData
    }

    /**
     * Returns null until callMsConfig has run at least once, so callers must handle the nullable
     * type before observing.
     */
    val msConfigResponse: LiveData<MsConfigModel>? get() {
        return msConfigLiveData
    }

    /**
     * The holder is passed before the token, the reverse of most calls in this class.
     */
    fun callLastTradingBook(token: String) {
        lastTradingBookRepository.lastTradingBookRepo(
            lastTradingBookLiveData,
            token
        )
    }

    val lastTradingBookResponse: LiveData<LastTradingBookModel> get() {
        return lastTradingBookLiveData
    }

    /**
     * Forwards the list of index identifiers with the token. The IndexModel arrives in
     * indexLiveData.
     */
    fun callIndex(index: ArrayList<String>, token: String) {
        indexRepository.indexRepo(
            index,
            token,
            indexLiveData
        )
    }

    fun getIndexResponse(): LiveData<IndexModel> {
        return indexLiveData
    }

    /**
     * This is the only call launched in viewModelScope. The coroutine is cancelled when the
     * ViewModel is cleared. Three holders are passed: the TimeModel holder, the Int error holder
     * and the shared connection holder.
     */
    fun callTime(token: String) {
        viewModelScope.launch {
            timeRepository.timeRepo(
                token,
                timeLiveData,
                timeErrorLiveData,
                connectionLiveData
            )
        }
    }

    fun getTimeResponse(): LiveData<TimeModel> {
        return timeLiveData
    }

    val timeError: LiveData<Int> get() {
        return timeErrorLiveData
    }

    /**
     * Returns the same object as getSubscribeResponse, typed as MutableLiveData.
     */
    fun getSubscribeLiveData(): MutableLiveData<String> {
        return subscribeLiveData
    }

    /**
     * Replaces the field itself. Later calls to callSubscribe write into the new holder, so
     * observers must attach to whatever getSubscribeResponse returns after the swap.
     */
    fun setSubscribeLiveData(subscribeLiveData: MutableLiveData<String>) {
        this.subscribeLiveData = subscribeLiveData
    }

    /**
     * The repository receives token first, then the current subscribe holder, the id, the isin
     * list and the Int error holder, which is a different order from this method's parameters.
     */
    fun callSubscribe(id: String, isin: ArrayList<String>, token: String) {
        subscribeRepository.subscribeRepo(
            token,
            subscribeLiveData,
            id,
            isin,
            subscribeErrorLiveData
        )
    }

    fun getSubscribeResponse(): LiveData<String> {
        return subscribeLiveData
    }

    fun getSubscribeError(): LiveData<Int> {
        return subscribeErrorLiveData
    }

    /**
     * Same argument order as callSubscribe but without an error holder, so failures of an
     * unsubscribe have no Int channel here.
     */
    fun callUnSubscribe(id: String, isin: ArrayList<String>, token: String) {
        unsubscribeRepository.unsubscribeRepo(
            token,
            unsubscribeLiveData,
            id,
            isin
        )
    }

    fun getUnSubscribeResponse(): LiveData<String> {
        return unsubscribeLiveData
    }

    fun callPortfolio(token: String) {
        portfolioRepository.portfolioRepo(
            token,
            portfolioLiveData
        )
    }

    fun getPortfolioResponse(): LiveData<List<PortfolioModel>> {
        return portfolioLiveData
    }

    /**
     * The JSONObject is passed as it stands with the token. The resulting list lands in
     * fullLiveData.
     */
    fun callFull(jsonObject: JSONObject, token: String) {
        fullRepository.fullRepo(
            jsonObject,
            token,
            fullLiveData
        )
    }

    fun getFullResponse(): LiveData<List<FullModel>> {
        return fullLiveData
    }

    fun callWage(token: String) {
        wageRepository.wageRepo(token, wageLiveData)
    }

    fun getWageResponse(): LiveData<List<WageModel>> {
        return wageLiveData
    }

    /**
     * Like callFull, forwards a caller-built JSONObject. The resulting list goes into
     * searchLiveData.
     */
    fun callSearch(jsonObject: JSONObject, token: String) {
        searchRepository.searchRepo(
            jsonObject,
            token,
            searchLiveData
        )
    }

    fun getSearchResponse(): LiveData<List<SearchModel>> {
        return searchLiveData
    }

    /**
     * Fetches the list of Dideban groups. Per-group contents come separately from
     * callDidebanGroupData.
     */
    fun callDidebanGroupList(token: String) {
        didebanGroupsRepository.didebanGroupListRepo(token, didebanGroupsLiveData)
    }

    val didebanGroupListResponse: LiveData<List<DidebanGroupsModel>> get() {
        return didebanGroupsLiveData
    }

    /**
     * Every call writes into the same holder regardless of the id, so a screen showing two groups
     * cannot tell which group a list belongs to.
     */
    fun callDidebanGroupData(token: String, id: String) {
        didebanGroupDataRepository.didebanGroupRepo(
            token,
            id,
            didebanGroupDataLiveData
        )
    }

    val didebanGroupDataResponse: LiveData<List<DidebanGroupModel>> get() {
        return didebanGroupDataLiveData
    }

    /**
     * groupId comes before the instrument id, and both go to the repository in that order.
     */
    fun callDidebanGroupDataRemoveInstrument(token: String, groupId: String, id: String) {
        didebanGroupDataRemoveInstrumentRepository.removeInstrumentFromDidebanRepo(
            token,
            groupId,
            id,
            didebanGroupDataRemoveInstrumentLiveData
        )
    }

    val didebanGroupDataRemoveInstrumentResponse: LiveData<ResponseBody> get() {
        return didebanGroupDataRemoveInstrumentLiveData
    }

    /**
     * Removes a whole group by groupId. The result goes to a holder separate from the
     * instrument-removal holder.
     */
    fun callDidebanRemove(token: String, groupId: String) {
        didebanGroupRemoveRepository.removeDidebanRepo(
            token,
            groupId,
            didebanGroupRemoveLiveData
        )
    }

    val didebanGroupRemoveResponse: LiveData<ResponseBody> get() {
        return didebanGroupRemoveLiveData
    }

    /**
     * Same arguments as removal, plus an error holder that
     * didebanGroupDataAddInstrumentErrorResponse exposes.
     */
    fun callDidebanGroupDataAddInstrument(token: String, groupId: String, id: String) {
        didebanGroupDataAddInstrumentRepository.addInstrumentToDidebanRepo(
            token,
            groupId,
            id,
            didebanGroupDataAddInstrumentLiveData,
            didebanGroupDataAddInstrumentErrorLiveData
        )
    }

    val didebanGroupDataAddInstrumentResponse: LiveData<ResponseBody> get() {
        return didebanGroupDataAddInstrumentLiveData
    }

    val didebanGroupDataAddInstrumentErrorResponse: LiveData<String> get() {
        return didebanGroupDataAddInstrumentErrorLiveData
    }

    /**
     * Takes the same three Strings as adding an instrument but passes only a success holder.
     */
    fun createDideban(token: String, groupId: String, id: String) {
        createDidebanRepository.createDidebanRepo(
            token,
            groupId,
            id,
            createDidebanLiveData
        )
    }

    fun createDidebanResponse(): LiveData<ResponseBody> {
        return createDidebanLiveData
    }

    fun getPaymentGateways(token: String) {
        getPaymentGatewaysRepository.paymentGatewayListRepo(
            token,
            getPaymentGatewaysLiveData
        )
    }

    val paymentGatewaysResponse: LiveData<List<PaymentGatewayModel>> get() {
        return getPaymentGatewaysLiveData
    }

    /**
     * The repository receives token, amount and gateway, then both holders, then forOther and pam.
     * The last two arrive after the holders even though they are ordinary data.
     */
    fun mobileOnlinePayment(token: String, amount: String, gateway: Int,forOther :Boolean, pam: String) {
        mobileOnlinePaymentRepository.mobileOnlinePaymentRepo(
            token,
            amount,
            gateway,
            mobileOnlinePaymentLiveData,
            mobileOnlinePaymentErrorLiveData,
            forOther,
            pam
        )
    }

    fun mobileOnlinePaymentResponse(): LiveData<MobileOnlinePaymentModel> {
        return mobileOnlinePaymentLiveData
    }

    fun mobileOnlinePaymentError(): LiveData<String> {
        return mobileOnlinePaymentErrorLiveData
    }

    /**
     * Uses setValue through apply, so it must run on the main thread. Observers receive an empty
     * string instead of null after the reset.
     */
    fun resetMobileOnlinePaymentError() {
        mobileOnlinePaymentErrorLiveData.apply { value = "" }
    }

    /**
     * Forwards the date range after the holder. The holder is cleared later by
     * moneyReceiptResponse, not by this call.
     */
    fun moneyReceipt(token: String,startDate:String,endDate:String) {
        moneyReceiptRepository.moneyReceiptListRepo(
            token,
            moneyReceiptLiveData,startDate,endDate
        )
    }

    /**
     * Each call schedules, on the main looper, a reset of the holder to null 500 ms later. For
     * example, if an observer attaches at 0 ms while the holder already has a list, it gets that
     * list at once and then null at about 500 ms. A result written at 800 ms stays until the next
     * call of this getter.
     */
    fun moneyReceiptResponse(): MutableLiveData<MoneyReceiptListModel> {
        Handler(Looper.getMainLooper()).postDelayed({
            moneyReceiptLiveData.value = null
        }, 500)

        return moneyReceiptLiveData
    }

    fun accountBalanceList(token: String) {
        accountBalanceListRepository.accountBalanceListRepo(token, accountBalanceListLiveData)
    }

    fun accountBalanceListResponse(): MutableLiveData<AccountBalanceListModel> {
        return accountBalanceListLiveData
    }

    /**
     * selectedDate is passed last, after the holder. The WithdrawModel arrives in
     * withdrawRequestLiveData.
     */
    fun withdrawRequest(token: String, amount: String, gateway: Int,selectedDate:String) {
        withdrawRequestRepository.withdrawRequestRepo(
            token,
            amount,
            gateway,
            withdrawRequestLiveData,
            selectedDate
        )
    }

    fun withdrawRequestResponse(): LiveData<WithdrawModel> {
        return withdrawRequestLiveData
    }

    /**
     * The date range follows the holder in the repository call, in the same style as moneyReceipt.
     */
    fun withdrawHistory(token: String,startDate:String,endDate: String) {
        withdrawHistoryRepository.withdrawListRepo(
            token,
            withdrawHistoryLiveData,
            startDate,endDate
        )
    }

    fun withdrawHistoryResponse(): MutableLiveData<WithdrawListModel> {
        return withdrawHistoryLiveData
    }

    /**
     * Takes the id as an Int, unlike most cancel calls here, which take a String.
     */
    fun cancelWithdraw(token: String, id: Int) {
        cancelWithdrawRepository.cancelWithdrawRepo(
            token,
            id,
            cancelWithdrawLiveData
        )
    }

    fun cancelWithdrawResponse(): MutableLiveData<ResponseBody> {
        return cancelWithdrawLiveData
    }

    fun adminMessage(token: String) {
        adminMessageRepository.adminMessageListRepo(token, adminMessageLiveData)
    }

    fun adminMessageResponse(): MutableLiveData<AdminMessageListModel> {
        return adminMessageLiveData
    }

    fun marketMessage(token: String) {
        marketMessageRepository.marketMessageListRepo(token, marketMessageLiveData)
    }

    fun marketMessageResponse(): MutableLiveData<List<MarketMessageModel>> {
        return marketMessageLiveData
    }

    fun getAgreements(token: String) {
        agreementsRepository.agreementListRepo(token, agreementsLiveData)
    }

    fun getAgreementsResponse(): MutableLiveData<List<AgreementModel>> {
        return agreementsLiveData
    }

    /**
     * The Int id is forwarded with the token. An Int outcome lands in acceptAgreementLiveData.
     */
    fun acceptAgreement(token: String, id: Int) {
        acceptAgreementRepository.acceptAgreementRepo(
            token,
            id,
            acceptAgreementLiveData
        )
    }

    fun acceptAgreementResponse(): MutableLiveData<Int> {
        return acceptAgreementLiveData
    }

    /**
     * Passes one, two, three and fifteen to the repository's verifyServicesRepo in that order.
     * Changing the order here changes which value the repository receives in each slot.
     */
    fun verifyUploadDocument(
        token: String,
        one: String,
        two: String,
        three: String,
        fifteen: String
    ) {
        verifyUploadDocumentRepository.verifyServicesRepo(
            token,
            one,
            two,
            three,
            fifteen,
            verifyUploadDocumentLiveData
        )
    }

    fun verifyUploadDocumentResponse(): MutableLiveData<ResponseBody> {
        return verifyUploadDocumentLiveData
    }

    fun verifyServices(token: String) {
        verifyServicesRepository.verifyServicesRepo(token, verifyServicesLiveData)
    }

    fun verifyServicesResponse(): MutableLiveData<ResponseBody> {
        return verifyServicesLiveData
    }

    /**
     * Calls a method named verifyServicesRepo, but on GetServicesRepository. Its holder carries a
     * GetServicesModel, so it stays apart from the raw-body holder of verifyServices.
     */
    fun getServices(token: String) {
        getServicesRepository.verifyServicesRepo(token, getServicesLiveData)
    }

    fun getServicesResponse(): MutableLiveData<GetServicesModel> {
        return getServicesLiveData
    }

    /**
     * The date range follows the holder. The BrokerChangeListModel arrives in
     * brokerChangeHistoryLiveData.
     */
    fun brokerChangeHistory(token: String,startDate:String,endDate:String) {
        brokerChangeHistoryRepository.brokerChangeListRepo(token, brokerChangeHistoryLiveData,startDate,endDate)
    }

    fun brokerChangeHistoryResponse(): MutableLiveData<BrokerChangeListModel> {
        return brokerChangeHistoryLiveData
    }

    fun cancelBrokerChange(token: String, id: String) {
        cancelBrokerChangeRepository.cancelBrokerChangeRepo(
            token,
            id,
            cancelBrokerChangeLiveData
        )
    }

    fun cancelBrokerChangeResponse(): MutableLiveData<ResponseBody> {
        return cancelBrokerChangeLiveData
    }

    /**
     * path and name may be null and are forwarded as they are. The repository decides what a null
     * path or name means.
     */
    fun brokerChange(token: String, path: String?, name: String?, isin: String) {
        brokerChangeRepository.changeBrokerRepo(
            token,
            path,
            name,
            isin,
            brokerChangeLiveData
        )
    }

    fun brokerChangeResponse(): MutableLiveData<ResponseBody> {
        return brokerChangeLiveData
    }

    fun openOrder(token: String) {
        openOrderRepository.openOrderListRepo(token, openOrderLiveData)
    }

    fun openOrderResponse(): MutableLiveData<List<OpenOrderModel>> {
        return openOrderLiveData
    }

    fun todayTrade(token: String) {
        todayTradeRepository.dayTradeListRepo(token, todayTradeLiveData)
    }

    fun todayTradeResponse(): MutableLiveData<List<DayTradeModel>> {
        return todayTradeLiveData
    }

    /**
     * Both dates are nullable and are passed after the holder as given, so a caller may leave
     * either end of the range unset.
     */
    fun transactionList(token: String,startDate:String?,endDate:String?) {
        transactionListRepository.transactionListRepo(token, transactionListLiveData,startDate,endDate)
    }

    fun transactionListResponse(): MutableLiveData<TransactionListModel> {
        return transactionListLiveData
    }

    /**
     * Same nullable date pattern as transactionList, writing an OrderListModel.
     */
    fun orders(token: String,startDate:String?,endDate: String?) {
        ordersRepository.orderListRepo(token, ordersLiveData,startDate,endDate)
    }

    fun ordersResponse(): MutableLiveData<OrderListModel> {
        return ordersLiveData
    }

    /**
     * Details for one order id are written as a list into a holder shared by all ids, so the
     * latest request wins.
     */
    fun orderDetail(token: String, id: String) {
        orderDetailRepository.orderDetailRepo(
            token,
            id,
            orderDetailLiveData
        )
    }

    fun orderDetailResponse(): MutableLiveData<List<OrderDetailModel>> {
        return orderDetailLiveData
    }

    fun ipoList(token: String) {
        ipoListRepository.ipoListRepo(token, ipoListLiveData)
    }

    fun ipoListResponse(): MutableLiveData<IPOListModel> {
        return ipoListLiveData
    }

    fun ipo(token: String) {
        ipoRepository.ipoRepo(token, ipoLiveData)
    }

    fun ipoResponse(): MutableLiveData<IPOModel> {
        return ipoLiveData
    }

    /**
     * volume and price are Ints here, whereas newOrder takes them as Strings. type goes last,
     * after the holder.
     */
    fun ipoOrder(token: String, isin: String, volume: Int, price: Int, type: Int) {
        ipoOrderRepository.ipoOrderRepo(
            token,
            isin,
            volume,
            price,
            ipoOrderLiveData,
            type
        )
    }

    fun ipoOrderResponse(): MutableLiveData<IPOOrderModel> {
        return ipoOrderLiveData
    }

    /**
     * volume and price are forwarded as Strings without parsing. The repository receives side,
     * then the holder, then expirationType, date and the error holder.
     */
    fun newOrder(
        token: String,
        isin: String,
        volume: String,
        price: String,
        side: Int,
        expirationType: Int,
        date: String
    ) {
        newOrderRepository.newOrderRepo(
            token,
            isin,
            volume,
            price,
            side,
            newOrderLiveData,
            expirationType,
            date,
            newOrderErrorLiveData
        )
    }

    fun newOrderResponse(): MutableLiveData<NewOrderModel> {
        return newOrderLiveData
    }

    fun newOrderError(): MutableLiveData<String> {
        return newOrderErrorLiveData
    }

    /**
     * Mirrors newOrder with serialNumber inserted after side. Its results go to separate editOrder
     * holders, even though they share the NewOrderModel type.
     */
    fun editOrder(
        token: String,
        isin: String,
        volume: String,
        price: String,
        side: Int,
        serialNumber: String,
        expirationType: Int,
        date: String
    ) {
        editOrderRepository.editOrderRepo(
            token, isin,
            volume,
            price,
            side,
            serialNumber,
            editOrderLiveData,
            expirationType,
            date,
            editOrderErrorLiveData
        )
    }

    fun editOrderResponse(): MutableLiveData<NewOrderModel> {
        return editOrderLiveData
    }

    fun editOrderError(): MutableLiveData<String> {
        return editOrderErrorLiveData
    }

    /**
     * Forwards the order's isin, sequenceNumber, orderSide and entryDate with the token. A single
     * PositionModel lands in positionLiveData.
     */
    fun position(
        token: String,
        isin: String,
        sequenceNumber: Int,
        orderSide: Int,
        entryDate: String,
    ) {
        positionRepository.positionRepo(
            token,
            isin,
            sequenceNumber,
            orderSide,
            entryDate,
            positionLiveData
        )
    }

    fun positionResponse(): MutableLiveData<PositionModel> {
        return positionLiveData
    }

    /**
     * Writes an IPOCancelOrderModel to its own holder, so cancelOrderResponse and
     * ipoCancelOrderResponse never fire for each other's calls.
     */
    fun cancelOrder(
        token: String,
        id: String,
    ) {
        cancelOrderRepository.cancelOrderRepo(
            token,
            id,
            cancelOrderLiveData
        )
    }

    fun cancelOrderResponse(): MutableLiveData<IPOCancelOrderModel> {
        return cancelOrderLiveData
    }

    /**
     * Same as cancelOrder with an extra Int type, passed after the holder.
     */
    fun ipoCancelOrder(
        token: String,
        id: String,
        type: Int
    ) {
        ipoCancelOrderRepository.ipoCancelOrderRepo(
            token,
            id,
            ipoCancelOrderLiveData,
            type
        )
    }

    fun ipoCancelOrderResponse(): MutableLiveData<IPOCancelOrderModel> {
        return ipoCancelOrderLiveData
    }

    /**
     * The holder is passed before the token, as in callLastTradingBook.
     */
    fun userSigninHistory(token: String) {
        userSigninHistoryRepository.userSigninHistoryRepo(userSigninHistoryLiveData, token)
    }

    fun userSigninHistoryResponse(): MutableLiveData<ArrayList<SignInHistoryModel>> {
        return userSigninHistoryLiveData
    }

    /**
     * Forwards id and type as Strings. The candle list arrives in one shared holder, so only the
     * latest request's candles are kept.
     */
    fun realtimeCandle(token: String, id: String, type: String) {
        realtimeCandleRepository.realtimeCandleRepo(
            token,
            id,
            type,
            realtimeCandleLiveData
        )
    }

    fun realtimeCandleResponse(): MutableLiveData<List<RealTimeCandleModel>> {
        return realtimeCandleLiveData
    }

    /**
     * comment may be null. The Boolean freeze goes last and is forwarded without change.
     */
    fun freeze(token: String, comment: String?, isin: String, freeze: Boolean) {
        freezeRepository.freezeRepo(
            token,
            comment,
            isin,
            freezeLiveData,
            freeze
        )
    }

    fun freezeResponse(): MutableLiveData<FreezeModel> {
        return freezeLiveData
    }

    fun freezeManagement(token: String) {
        freezeManagementRepository.freezeManagementRepo(token, freezeManagementLiveData)
    }

    fun freezeManagementResponse(): MutableLiveData<FreezeManagementModel> {
        return freezeManagementLiveData
    }

    fun cancelFreeze(token: String, id: String) {
        cancelFreezeRepository.cancelFreezeRepo(
            token,
            id,
            cancelFreezeLiveData
        )
    }

    fun cancelFreezeResponse(): MutableLiveData<ResponseBody> {
        return cancelFreezeLiveData
    }

    /**
     * Forwards the token and a key String. Only a raw-body holder is passed back.
     */
    fun saveEnrollment(token: String, key: String) {
        saveEnrollmentRepository.saveEnrollmentRepo(token, key, saveEnrollmentLiveData)
    }

    fun saveEnrollmentResponse(): MutableLiveData<ResponseBody> {
        return saveEnrollmentLiveData
    }

    /**
     * Takes no token or other argument. The challenge model goes into requestChallengeLiveData.
     */
    fun requestChallenge() {
        requestChallengeRepository.requestChallengeRepo(requestChallengeLiveData)
    }

    fun requestChallengeResponse(): MutableLiveData<RequestChallengeModel> {
        return requestChallengeLiveData
    }

    /**
     * Sends key and data without a token. Success and error both carry BiometricLoginModel, each
     * through its own holder.
     */
    fun biometricLogin(key: String, data: String) {
        biometricLoginRepository.biometricLoginRepo(
            key,
            data,
            biometricLoginLiveData,
            biometricErrorLiveData
        )
    }

    fun biometricLoginResponse(): MutableLiveData<BiometricLoginModel> {
        return biometricLoginLiveData
    }

    fun biometricErrorResponse(): MutableLiveData<BiometricLoginModel> {
        return biometricErrorLiveData
    }

    /**
     * Forwards the token plus the data and end Strings. The same three-String pattern recurs in
     * the profit-loss and dividend calls below.
     */
    fun assetCompositionHistory(token: String, data: String, end: String) {
        assetCompositionHistoryRepository.assetCompositionHistoryRepo(
            token,
            data,
            end,
            assetCompositionHistoryLiveData
        )
    }

    fun assetCompositionHistoryResponse(): MutableLiveData<AssetCompositionHistoryModel> {
        return assetCompositionHistoryLiveData
    }


    /**
     * Fetches the latest portfolio list into lastPortfolioLiveData, a different holder from the
     * one callPortfolio fills.
     */
    fun lastPortfolio(token: String) {
        lastPortfolioRepository.lastPortfolioRepo(token, lastPortfolioLiveData)
    }

    fun lastPortfolioResponse(): MutableLiveData<List<LastPortfolioModel>> {
        return lastPortfolioLiveData
    }


    /**
     * Its getter is named customerDPLAggregateResponse, not after this method, so search for that
     * name when tracing observers.
     */
    fun customerDailyProfitLossAggregate(token: String, start: String, end: String) {
        customerDailyProfitLossAggregateRepository.customerDailyPorfitLossRepo(
            token,
            start,
            end,
            customerDailyProfitLossAggregateLiveData
        )
    }

    fun customerDPLAggregateResponse(): MutableLiveData<CustomerDPLAggregateModel> {
        return customerDailyProfitLossAggregateLiveData
    }

    /**
     * Calls stockDividendTransactionRepo, and the holder carries StockDividendTransactionsModel
     * despite this method's profit-loss name.
     */
    fun stockDividendProfitLoss(token: String, data: String, end: String) {
        stockDividendProfitLossRepository.stockDividendTransactionRepo(
            token,
            data,
            end,
            stockDividendProfitLossLiveData
        )
    }

    fun stockDividendProfitLossResponse(): MutableLiveData<StockDividendTransactionsModel> {
        return stockDividendProfitLossLiveData
    }

    fun customerProfitLossPerSymbol(token: String, data: String, end: String) {
        customerProfitLossPerSymbolRepository.customerProfitLossPerSymbolRepo(
            token,
            data,
            end,
            customerProfitLossPerSymbolLiveData
        )
    }

    fun customerProfitLossPerSymbolResponse(): MutableLiveData<CustomerProfitLossPerSymbolModel> {
        return customerProfitLossPerSymbolLiveData
    }

    /**
     * The annotation only tells Java callers that a JSONException may escape. Kotlin callers are
     * not forced to catch it.
     */
    @Throws(JSONException::class)
    fun customerProfitLossPerPosition(token: String, data: String, end: String) {
        customerProfitLossPerPositionRepository.customerProfitLossPerPositionRepo(
            token,
            data,
            end,
            customerProfitLossPerPositionLiveData
        )
    }

    fun customerProfitLossPerPositionResponse(): MutableLiveData<CustomerProfitLossPerPositionModel> {
        return customerProfitLossPerPositionLiveData
    }

    /**
     * Notes are fetched per isin into one holder, so switching instruments replaces the previous
     * list.
     */
    fun getNote(token: String,isin: String) {
        getNoteRepository.getNoteRepo(token,isin,getNoteLiveData)
    }

    fun getNoteResponse(): MutableLiveData<List<NoteModel>> {
        return getNoteLiveData
    }

    /**
     * The note text is forwarded after token and isin. The outcome is a raw body.
     */
    fun addNote(token: String,isin: String,note: String) {
        addNoteRepository.addNoteRepo(token,isin,note,addNoteLiveData)
    }

    fun addNoteResponse(): MutableLiveData<ResponseBody> {
        return addNoteLiveData
    }

    fun getCategory(token: String) {
        getCategoryRepository.getCategoryRepo(token,getCategoryLiveData)
    }

    fun getCategoryResponse(): MutableLiveData<List<GetCategoryModel>> {
        return getCategoryLiveData
    }

    /**
     * The screener type String is forwarded with the token, and one holder serves every type.
     */
    fun getScreener(token: String,type:String) {
        getScreenerRepository.getScreenerRepo(token,type,getScreenerLiveData)
    }

    fun getScreenerResponse(): MutableLiveData<GetScreenerModel> {
        return getScreenerLiveData
    }

    fun getIpoDetails(token: String) {
        ipoDetailRepository.ipoDetailsRepo(token,ipoDetailLiveData)
    }

    fun getIpoDetailsResponse(): MutableLiveData<IPODetailsModel> {
        return ipoDetailLiveData
    }

    /**
     * Forwards token and id. Only a raw-body holder reports the outcome.
     */
    fun addBurning(token: String,id: String) {
        addBurningRepository.addBurningRepo(token,id,addBurningLiveData)
    }

    fun addBurningResponse(): MutableLiveData<ResponseBody> {
        return addBurningLiveData
    }

    /**
     * All seven arguments go to the repository in the same order as here, with the holder last.
     */
    fun analysisBurningRequest(token: String,description: String,id:String,isin: String,strategy: Int,totalPrice: String,type: Int) {
        analysisBurningRequestRepository.analysisBurningRequestRepo(token,description,id,isin,strategy,totalPrice,type,analysisBurningRequestLiveData)
    }

    fun analysisBurningRequestResponse(): MutableLiveData<AnalysisBurningRequestModel> {
        return analysisBurningRequestLiveData
    }

    fun sendOtp(token: String) {
        sendOtpRepository.otpRepo(token,sendOtpLiveData)
    }

    fun sendOtpResponse(): MutableLiveData<ResponseBody> {
        return sendOtpLiveData
    }

    /**
     * Forwards the token, id and otp. The holders are passed in the order success, then error.
     */
    fun acceptServices(token: String,id : String,otp: String) {
        acceptServicesRepository.acceptServiceRepo(token,id,otp,acceptServicesLiveData,acceptServicesErrorLiveData)
    }

    fun acceptServicesResponse(): MutableLiveData<AcceptServicesModel> {
        return acceptServicesLiveData
    }

    fun acceptServicesErrorResponse(): MutableLiveData<String> {
        return acceptServicesErrorLiveData
    }
    /**
     * Takes two ids, id and id2, before the otp. Its holders are separate from acceptServices even
     * though both carry AcceptServicesModel.
     */
    fun acceptContractServices(token: String,id:String,id2 : String,otp: String) {
        acceptContractServicesRepository.acceptServiceRepo(token,id,id2,otp,acceptContractServicesLiveData,acceptContractServicesErrorLiveData)
    }

    fun acceptContractServicesResponse(): MutableLiveData<AcceptServicesModel> {
        return acceptContractServicesLiveData
    }

    fun acceptContractServicesErrorResponse(): MutableLiveData<String> {
        return acceptContractServicesErrorLiveData
    }

    /**
     * The repository receives the holder second, then url and id. The body lands in the shared pdf
     * holder.
     */
    fun pdf(token: String,url:String,id:Int) {
        pdfRepository.pdfRepo(token,pdfLiveData,url,id)
    }

    /**
     * Returns the same object as partyDetailPdfResponse.
     */
    fun pdfResponse(): MutableLiveData<ResponseBody> {
        return pdfLiveData
    }

    /**
     * Writes into pdfLiveData, so an observer set up through pdfResponse also receives this body.
     */
    fun partyDetailPdf(token: String) {
        partyDetailPdfRepository.pdfRepo(token,pdfLiveData)
    }

    fun partyDetailPdfResponse(): MutableLiveData<ResponseBody> {
        return pdfLiveData
    }

    fun fullQueue(token: String,isin:String) {
        fullQueueRepository.getFullQueueRepo(token,isin,fullQueueLiveData)
    }

    fun fullQueueResponse(): MutableLiveData<FullQueueModel> {
        return fullQueueLiveData
    }

    /**
     * Takes a single isin String, whereas callSubscribe takes a list. The repository receives
     * token, holder, id, isin and the Int error holder in that order.
     */
    fun callSubscribeQueue(id: String, isin: String, token: String) {
        subscribeQueueRepository.subscribeRepo(
            token,
            subscribeQueueLiveData,
            id,
            isin,
            subscribeQueueErrorLiveData
        )
    }

    fun getSubscribeQueueResponse(): LiveData<String> {
        return subscribeQueueLiveData
    }

    fun getSubscribeQueueError(): LiveData<Int> {
        return subscribeQueueErrorLiveData
    }

    /**
     * Unlike callUnSubscribe, this one passes an error holder, which getUnsubscribeQueueError
     * exposes.
     */
    fun callUnsubscribeQueue(id: String, isin: String, token: String) {
        unsubscribeQueueRepository.unsubscribeRepo(
            token,
            unsubscribeQueueLiveData,
            id,
            isin,
            unsubscribeQueueErrorLiveData
        )
    }

    fun getUnsubscribeQueueResponse(): LiveData<String> {
        return unsubscribeQueueLiveData
    }

    fun getUnsubscribeQueueError(): LiveData<Int> {
        return unsubscribeQueueErrorLiveData
    }

    /**
     * Takes no token. name, type, start and end are forwarded in that order.
     */
    fun tradingViewHistory(name: String,type:String,start:String,end:String) {
        tradingViewHistoryRepository.tradingViewHistoryRepo(name,type,start,end,tradingViewHistoryLiveData)
    }

    fun tradingViewHistoryResponse(): MutableLiveData<TradingViewHistoryModel> {
        return tradingViewHistoryLiveData
    }

    /**
     * Calls a method named paperSecurityTransactionsRepo, but on PaperSecurityPositionsRepository,
     * filling the positions holder.
     */
    fun paperSecurityPositions(token: String) {
        paperSecurityPositionsRepository.paperSecurityTransactionsRepo(token,paperSecurityPositionsLiveData)
    }

    fun paperSecurityPositionsResponse(): MutableLiveData<PaperSecurityPositionsModel> {
        return paperSecurityPositionsLiveData
    }

    /**
     * Ints for volume and price, and isin last. The model type is shared with the edit call, but
     * each call has its own holder.
     */
    fun savePaperSecurityTransaction(token: String,type:Int,date:String,volume:Int,price:Int,isin :String) {
        savePaperSecurityTransactionRepository.paperSecurityTransactionRepo(token,type,date,volume,price,isin,savePaperSecurityTransactionLiveData)
    }

    fun savePaperSecurityTransactionResponse(): MutableLiveData<SavePaperSecurityModel> {
        return savePaperSecurityTransactionLiveData
    }

    fun paperSecurityTransaction(token: String,isin :String) {
        paperSecurityTransactionRepository.paperSecurityTransactionsRepo(token,isin,paperSecurityTransactionLiveData)
    }

    fun paperSecurityTransactionResponse(): MutableLiveData<PaperSecurityTransactionsModel> {
        return paperSecurityTransactionLiveData
    }

    /**
     * Takes the isin as its only identifier besides the token.
     */
    fun deleteTransaction(token: String,isin :String) {
        deleteTransactionRepository.deleteTransactionRepo(token,isin,deleteTransactionLiveData)
    }

    fun deleteTransactionResponse(): MutableLiveData<ResponseBody> {
        return deleteTransactionLiveData
    }

    /**
     * Same as the save call plus id, which the repository receives after the holder.
     */
    fun editPaperSecurityTransaction(token: String,type:Int,date:String,volume:Int,price:Int,isin :String,id :Int) {
        editPaperSecurityTransactionRepository.paperSecurityTransactionRepo(token,type,date,volume,price,isin,editPaperSecurityTransactionLiveData,id)
    }

    fun editPaperSecurityTransactionResponse(): MutableLiveData<SavePaperSecurityModel> {
        return editPaperSecurityTransactionLiveData
    }

    fun customerScore(token: String) {
        customerScoreRepository.customerScoreRepo(token,customerScoreLiveData)
    }

    fun customerScoreResponse(): MutableLiveData<CustomerScoreModel> {
        return customerScoreLiveData
    }

    fun activeReferrals(token: String) {
        activeReferralsRepository.activeReferralRepo(token,activeReferralsLiveData)
    }

    fun activeReferralsResponse(): MutableLiveData<ActiveReferralsModel> {
        return activeReferralsLiveData
    }

    /**
     * The annotation only informs Java callers that a JSONException may be thrown. Kotlin does not
     * require handling it.
     */
    @Throws(JSONException::class)
    fun saveReferrals(token: String,percent :Int,party :Int) {
        saveReferralsRepository.saveReferralRepo(token,percent,party,saveReferralsLiveData)
    }

    fun saveReferralsResponse(): MutableLiveData<SaveReferralModel> {
        return saveReferralsLiveData
    }

    /**
     * The Int level is forwarded with the token. One holder serves all levels.
     */
    fun burningItems(token: String,level :Int) {
        burningItemsRepository.burningItemsRepo(token,level,burningItemsLiveData)
    }

    fun burningItemsResponse(): MutableLiveData<BurningItemsModel> {
        return burningItemsLiveData
    }

    fun addBurningClub(token: String,id :Int) {
        addBurningClubRepository.addBurningClubRepo(token,id,addBurningClubLiveData)
    }

    fun addBurningClubResponse(): MutableLiveData<AddBurningClubModel> {
        return addBurningClubLiveData
    }

    fun customerBurningItems(token: String) {
        customerBurningItemsRepository.customerBurningItemsByFilterRepo(token,customerBurningItemsLiveData)
    }

    fun customerBurningItemsResponse(): MutableLiveData<CustomerBurningItemsByFilterModel> {
        return customerBurningItemsLiveData
    }

    /**
     * When fromDate and toDate are omitted they default to empty strings and are passed on
     * unchanged after the holder.
     */
    fun customerEarning(token: String, fromDate: String = "", toDate: String = "") {
        customerEarningRepository.customerEarningRepo(token,customerEarningLiveData, fromDate, toDate)
    }

    fun customerEarningResponse(): MutableLiveData<CustomerEarningByFilterModel> {
        return customerEarningLiveData
    }

    fun customerBurningCampaign(token: String) {
        customerBurningCampaignRepository.customerBurningCampaignRepo(token,customerBurningCampaignLiveData)
    }

    fun customerBurningCampaignResponse(): MutableLiveData<CustomerBurningCampaignModel> {
        return customerBurningCampaignLiveData
    }

    fun hasCustomerBurning(token: String,id :String) {
        hasCustomerBurningRepository.hasCustomerBurningRepo(token,id,hasCustomerBurningLiveData)
    }

    fun hasCustomerBurningResponse(): MutableLiveData<HasCustomerBurningModel> {
        return hasCustomerBurningLiveData
    }

    fun cancelBank(token: String,id: String) {
        cancelBankRepository.cancelBankRepo(token,id,cancelBankLiveData)
    }

    fun cancelBankResponse(): MutableLiveData<ResponseBody> {
        return cancelBankLiveData
    }

    /**
     * The result is a Boolean in cancelBurningLiveData.
     */
    fun cancelBurning(token: String,id: String) {
        cancelBurningRepository.cancelBurningRepo(token,id,cancelBurningLiveData)
    }

    fun cancelBurningResponse(): MutableLiveData<Boolean> {
        return cancelBurningLiveData
    }

    fun checkNotification(token: String) {
        checkNotificationRepository.checkNotificationRepo(token,checkNotificationLiveData)
    }

    fun checkNotificationResponse(): MutableLiveData<List<CheckNotificationModel>> {
        return checkNotificationLiveData
    }

    /**
     * Calls checkNotificationRepo on a different repository and writes to a different holder than
     * checkNotification, although the element type is the same.
     */
    fun adminNotification(token: String) {
        adminNotificationRepository.checkNotificationRepo(token,adminNotificationLiveData)
    }

    fun adminNotificationResponse(): MutableLiveData<List<CheckNotificationModel>> {
        return adminNotificationLiveData
    }

    fun allBanks(token: String) {
        allBanksRepository.allBanksRepo(token,allBanksLiveData)
    }

    fun allBanksResponse(): MutableLiveData<AllBanksModel> {
        return allBanksLiveData
    }

    fun accountTypes(token: String) {
        accountTypesRepository.accountTypesRepo(token,accountTypesLiveData)
    }

    fun accountTypesResponse(): MutableLiveData<AccountTypesModel> {
        return accountTypesLiveData
    }

    /**
     * Forwards eight values, with name nullable, then the success and error holders. Both holders
     * are cleared by their getters 500 ms after each getter call.
     */
    fun submitPayReceipt(token: String,path:String,name:String?,amount:String,receiptNumber:String,date:String,necessaryPhone:String,toBankDepositId:String) {
        submitPayReceiptRepository.submitPayReceiptRepo(token,path,name,amount,receiptNumber,date,necessaryPhone,toBankDepositId,submitPayReceiptLiveData,submitPayReceiptErrorLiveData)
    }

    /**
     * Schedules a null reset 500 ms after each call. For example, a body written at 200 ms after
     * the call is replaced by null at about 500 ms.
     */
    fun submitPayReceiptResponse(): MutableLiveData<ResponseBody> {
        Handler(Looper.getMainLooper()).postDelayed({
            submitPayReceiptLiveData.value = null
        }, 500)
        return submitPayReceiptLiveData
    }

    /**
     * The error holder follows the same 500 ms clearing, so a screen that calls both getters
     * schedules two independent resets.
     */
    fun submitPayReceiptError(): MutableLiveData<String> {
        Handler(Looper.getMainLooper()).postDelayed({
            submitPayReceiptErrorLiveData.value = null
        }, 500)
        return submitPayReceiptErrorLiveData
    }

    fun allBankDeposits(token: String) {
        allBankDepositsRepository.allBankDepositsRepo(token,allBankDepositsLiveData)
    }

    fun allBankDepositsResponse(): MutableLiveData<AllBankDepositsModel> {
        return allBankDepositsLiveData
    }

    /**
     * Forwards the account fields in declaration order with an Int accountType, then the success
     * and error holders.
     */
    fun addBankAccount(token: String,accountNumber:String,iban:String,bankId:String,branchCode:String,branchName:String,accountType:Int) {
        addBankAccountRepository.addBankAccountRepo(token,accountNumber,iban,bankId,branchCode,branchName,accountType,addBankAccountLiveData,addBankAccountErrorLiveData)
    }

    fun addBankAccountResponse(): MutableLiveData<ResponseBody> {
        return addBankAccountLiveData
    }

    fun addBankAccountError(): MutableLiveData<String> {
        return addBankAccountErrorLiveData
    }

    fun uploadedDocuments(token: String) {
        uploadedDocumentsRepository.uploadedDocumentsRepo(token,uploadedDocumentsLiveData)
    }

    fun uploadedDocumentsResponse(): MutableLiveData<UploadedDocumentsModel> {
        return uploadedDocumentsLiveData
    }

    /**
     * captionFA is passed after the holder. Every download lands in the same map-valued holder.
     */
    fun downloadDocument(token: String,attachmentId:String,captionFA:Int) {
        downloadDocumentRepository.downloadDocumentRepo(token,attachmentId,downloadDocumentLiveData,captionFA)
    }

    fun downloadDocumentResponse(): MutableLiveData<HashMap<Int,ByteArray>> {
        return downloadDocumentLiveData
    }

    /**
     * context may be null and is forwarded last. Progress updates go to a separate holder from the
     * final body.
     */
    fun uploadDocument(token: String,path:String,name:String?,categoryId:String,context: Context?) {
        uploadDocumentRepository.uploadDocumentRepo(token,path,name,categoryId,uploadDocumentLiveData,uploadDocumentProgressLiveData,context)
    }

    fun uploadDocumentResponse(): MutableLiveData<ResponseBody> {
        return uploadDocumentLiveData
    }

    fun uploadDocumentProgress(): MutableLiveData<HashMap<String,String>> {
        return uploadDocumentProgressLiveData
    }

    /**
     * Sends the identifier under the parameter name accountNumber. Results go to separate success
     * and error holders.
     */
    fun deleteDocument(token: String,accountNumber: String) {
        deleteDocumentRepository.deleteDocumentRepo(token,accountNumber,deleteDocumentLiveData,deleteDocumentErrorLiveData)
    }

    fun deleteDocumentResponse(): MutableLiveData<ResponseBody> {
        return deleteDocumentLiveData
    }

    fun deleteDocumentError(): MutableLiveData<String> {
        return deleteDocumentErrorLiveData
    }

    fun deleteReceipt(token: String,accountNumber: String) {
        deleteReceiptRepository.deleteReceiptRepo(token,accountNumber,deleteReceiptLiveData,deleteReceiptErrorLiveData)
    }

    /**
     * Clears the holder to null 500 ms after each call, as moneyReceiptResponse does.
     */
    fun deleteReceiptResponse(): MutableLiveData<DeletePaymentModel> {
        Handler(Looper.getMainLooper()).postDelayed({
            deleteReceiptLiveData.value = null
        }, 500)
        return deleteReceiptLiveData
    }

    fun deleteReceiptError(): MutableLiveData<String> {
        return deleteReceiptErrorLiveData
    }

    /**
     * Sends the accountNumber with the token. Success and error arrive on their own holders.
     */
    fun changeDefaultAccount(token: String,accountNumber:String) {
        changeDefaultAccountRepository.changeDefaultAccountRepo(token,accountNumber,changeDefaultAccountLiveData,changeDefaultAccountErrorLiveData)
    }

    fun changeDefaultAccountResponse(): MutableLiveData<ResponseBody> {
        return changeDefaultAccountLiveData
    }

    fun changeDefaultAccountError(): MutableLiveData<String> {
        return changeDefaultAccountErrorLiveData
    }

    /**
     * The repository receives token, accountNumber, name, which differs from this method's
     * parameter order of token, name, accountNumber.
     */
    fun editDideban(token: String,name: String,accountNumber:String) {
        editDidebanRepository.editDidebanRepo(token,accountNumber,name,editDidebanLiveData,editDidebanErrorLiveData)
    }

    fun editDidebanResponse(): MutableLiveData<ResponseBody> {
        return editDidebanLiveData
    }

    fun editDidebanError(): MutableLiveData<String> {
        return editDidebanErrorLiveData
    }

    fun editConnectionsList(token: String) {
        editConnectionsListRepository.editConnectionsListRepo(token,editConnectionsListLiveData)
    }

    fun editConnectionsListResponse(): MutableLiveData<EditConnectionsListModel> {
        return editConnectionsListLiveData
    }

    fun cancelEditConnection(token: String,id: String) {
        cancelEditConnectionRepository.cancelEditConnectionRepo(token,id,cancelEditConnectionLiveData)
    }

    fun cancelEditConnectionResponse(): MutableLiveData<ResponseBody> {
        return cancelEditConnectionLiveData
    }

    /**
     * Forwards mobile, enail and desc, then both holders, then request and phone.
     */
    fun editConnections(token: String,mobile: String,enail:String,desc:String,request:Boolean,phone: String) {
        editConnectionsRepository.editConnectionsRepo(token,mobile,enail,desc,editConnectionsLiveData,editConnectionsErrorLiveData,request,phone)
    }

    fun editConnectionsResponse(): MutableLiveData<ResponseBody> {
        return editConnectionsLiveData
    }

    fun editConnectionsError(): MutableLiveData<String> {
        return editConnectionsErrorLiveData
    }

    fun guaranteedValue(token: String) {
        guaranteedValueRepository.guaranteedValueRepo(token,guaranteedValueLiveData)
    }

    fun guaranteedValueResponse(): MutableLiveData<GuaranteedValueModel> {
        return guaranteedValueLiveData
    }

    /**
     * Takes the same order fields as newOrder. The raw-body result goes to draftLiveData and any
     * message to draftErrorLiveData.
     */
    fun draft(token: String,isin: String,volume: String,price:String,side:Int,expirationType:Int,date:String) {
        draftRepository.draftRepo(token,isin,volume,price,side,draftLiveData,expirationType,date,draftErrorLiveData)
    }

    fun draftResponse(): MutableLiveData<ResponseBody> {
        return draftLiveData
    }

    fun draftError(): MutableLiveData<String> {
        return draftErrorLiveData
    }

    fun draftOrders(token: String) {
        draftOrdersRepository.draftOrdersRepo(token,draftOrdersLiveData)
    }

    fun draftOrdersResponse(): MutableLiveData<List<DraftOrdersModel>> {
        return draftOrdersLiveData
    }

    /**
     * Calls a method named draftRepo on SendDraftRepository, writing a SendDraftModel instead of a
     * body.
     */
    fun sendDraft(token: String,isin: String) {
        sendDraftRepository.draftRepo(token,isin,sendDraftLiveData,sendDraftErrorLiveData)
    }

    fun sendDraftResponse(): MutableLiveData<SendDraftModel> {
        return sendDraftLiveData
    }

    fun sendDraftError(): MutableLiveData<String> {
        return sendDraftErrorLiveData
    }

    /**
     * Also calls draftRepo, but on DeleteDraftRepository, with its own success and error holders.
     */
    fun deleteDraft(token: String,isin: String) {
        deleteDraftRepository.draftRepo(token,isin,deleteDraftLiveData,deleteDraftErrorLiveData)
    }

    fun deleteDraftResponse(): MutableLiveData<ResponseBody> {
        return deleteDraftLiveData
    }

    fun deleteDraftError(): MutableLiveData<String> {
        return deleteDraftErrorLiveData
    }

    /**
     * The ids are sent as one JSONObject rather than a list.
     */
    fun cancelOrders(token: String,id: JSONObject) {
        cancelOrdersRepository.cancelOrdersRepo(token,id,cancelOrdersLiveData)
    }

    fun cancelOrdersResponse(): MutableLiveData<CancelOrdersModel> {
        return cancelOrdersLiveData
    }

    fun stockDividend(token: String,data: String,end:String) {
        stockDividendRepository.stockDividendRepo(token,data,end,stockDividendLiveData)
    }

    fun stockDividendResponse(): MutableLiveData<StockDividendModel> {
        return stockDividendLiveData
    }

    /**
     * Uses the data and end pattern, writing an IncreaseCapitalTransactionsModel.
     */
    fun increaseCapitalTransactions(token: String,data: String,end:String) {
        increaseCapitalTransactionsRepository.increaseCapitalTransactionsRepo(token,data,end,increaseCapitalTransactionsLiveData)
    }

    fun increaseCapitalTransactionsResponse(): MutableLiveData<IncreaseCapitalTransactionsModel> {
        return increaseCapitalTransactionsLiveData
    }

    /**
     * Fills a list of StockDividenTimingsByAssemblyTraceNumberModel from the token, data and end.
     */
    fun stockDividenTimings(token: String,data: String,end:String) {
        stockDividenTimingsRepository.stockDividendTimingRepo(token,data,end,stockDividenTimingsLiveData)
    }

    fun stockDividenTimingsResponse(): MutableLiveData<List<StockDividenTimingsByAssemblyTraceNumberModel>> {
        return stockDividenTimingsLiveData
    }

    fun parentalControl(token: String) {
        parentalControlRepository.parentalControlRepo(token,parentalControlLiveData)
    }

    fun parentalControlResponse(): MutableLiveData<ParentalControlModel> {
        return parentalControlLiveData
    }

    fun portfolioChanges(token: String,data: String,end:String) {
        portfolioChangesRepository.portfolioChangesRepo(token,data,end,portfolioChangesLiveData)
    }

    fun portfolioChangesResponse(): MutableLiveData<PortfolioChangesModel> {
        return portfolioChangesLiveData
    }

    /**
     * Needs no token. The branches model goes to getBranchesByFilterLiveData.
     */
    fun getBranchesByFilter() {
        getBranchesByFilterRepository.getBranchesByFilterRepo(getBranchesByFilterLiveData)
    }

    val branchesByFilterResponse: MutableLiveData<GetBranchesByFilterModel> get() {
        return getBranchesByFilterLiveData
    }

    fun thirdPartyLogin(token: String) {
        thirdPartyLoginRepository.thirdPartyLoginRepo(token,thirdPartyLoginLiveData)
    }

    fun thirdPartyLoginResponse(): MutableLiveData<ThirdPartyLoginModel> {
        return thirdPartyLoginLiveData
    }

    fun profileDetail(token: String) {
        profileDetailRepository.profileDetailRepo(token,profileDetailLiveData)
    }

    fun profileDetailResponse(): MutableLiveData<ProfileDetailModel> {
        return profileDetailLiveData
    }

    fun editorPic(token: String) {
        editorPicRepository.editorPicRepo(token,editorPicLiveData)
    }

    fun editorPicResponse(): MutableLiveData<EditorPicModel> {
        return editorPicLiveData
    }

    fun post(token: String) {
        postRepository.postsRepo(token,postLiveData)
    }

    fun postResponse(): MutableLiveData<PostsModel> {
        return postLiveData
    }

    /**
     * The repository takes the dates before the holder.
     */
    fun hashtag(token: String,startDate:String,endDate:String) {
        hashtagRepository.hashtagRepo(token, startDate, endDate,hashtagLiveData)
    }

    fun hashtagResponse(): MutableLiveData<HashtagModel> {
        return hashtagLiveData
    }

    /**
     * Calls hashtagRepo on HashtagSearchRepository with the search text.
     */
    fun hashtagSearch(token: String,text:String) {
        hashtagSearchRepository.hashtagRepo(token, text,hashtagSearchLiveData)
    }

    fun hashtagSearchResponse(): MutableLiveData<HashtagSearchModel> {
        return hashtagSearchLiveData
    }

    fun like(token: String,text:String) {
        likeRepository.likeRepo(token, text,likeLiveData)
    }

    fun likeResponse(): MutableLiveData<ResponseBody> {
        return likeLiveData
    }

    /**
     * Calls likeRepo on UnLikeRepository. Results go to unlikeLiveData, never to likeLiveData.
     */
    fun unlike(token: String,text:String) {
        unlikeRepository.likeRepo(token, text,unlikeLiveData)
    }

    fun unlikeResponse(): MutableLiveData<ResponseBody> {
        return unlikeLiveData
    }

    fun categoryType(token: String) {
        categoryTypeRepository.categoryTypeRepo(token,categoryTypeLiveData)
    }

    fun categoryTypeResponse(): MutableLiveData<List<CategoryTypeModel>> {
        return categoryTypeLiveData
    }

    /**
     * Calls categoryTypeRepo on InvestmentTypeRepository, filling a list of InvestmentTypeModel.
     */
    fun investmentType(token: String) {
        investmentTypeRepository.categoryTypeRepo(token,investmentTypeLiveData)
    }

    fun investmentTypeResponse(): MutableLiveData<List<InvestmentTypeModel>> {
        return investmentTypeLiveData
    }

    /**
     * Forwards the post fields and a list of CategoryTypeModel, then the body holder and the
     * String progress holder.
     */
    fun insertPost(token: String,path:String,name:String,investmentStrategy:String,isin:String,categoryIds:ArrayList<CategoryTypeModel>,text:String) {
        insertPostRepository.insertPostRepo(token,path,name,investmentStrategy,isin,categoryIds,text,insertPostLiveData,insertPostProgressLiveData)
    }

    fun insertPostResponse(): MutableLiveData<ResponseBody> {
        return insertPostLiveData
    }

    /**
     * Returns insertPostProgressLiveData, the same holder insertPost hands to the repository as
     * its last argument.
     */
    fun insertPostError(): MutableLiveData<String> {
        return insertPostProgressLiveData
    }

    fun delete(token: String,text:String) {
        deletePostRepository.deleteRepo(token, text,deletePostLiveData)
    }

    fun deleteResponse(): MutableLiveData<ResponseBody> {
        return deletePostLiveData
    }

    fun reportPost(token: String,text:String) {
        reportPostRepository.reportRepo(token, text,reportPostLiveData)
    }

    fun reportPostResponse(): MutableLiveData<ResponseBody> {
        return reportPostLiveData
    }

    /**
     * Calls addNoteRepo on AddCommentRepository. Comments and notes use separate holders.
     */
    fun addComment(token: String,isin: String,note: String) {
        addCommentRepository.addNoteRepo(token,isin,note,addCommentLiveData)
    }

    fun addCommentResponse(): MutableLiveData<ResponseBody> {
        return addCommentLiveData
    }

    fun comments(token: String,isin: String) {
        commentsRepository.commentsRepo(token,isin,commentsLiveData)
    }

    fun commentsResponse(): MutableLiveData<CommentsModel> {
        return commentsLiveData
    }

    /**
     * Calls deleteRepo on DeleteCommentRepository. The outcome goes to deleteCommentLiveData,
     * separate from deleting posts.
     */
    fun deleteComment(token: String,text:String) {
        deleteCommentRepository.deleteRepo(token, text,deleteCommentLiveData)
    }

    fun deleteCommentResponse(): MutableLiveData<ResponseBody> {
        return deleteCommentLiveData
    }

    /**
     * Calls a method named commentsRepo on MarketMapRepository, filling the market map list
     * holder.
     */
    fun marketMap(token: String) {
        marketMapsRepository.commentsRepo(token,marketMapsLiveData)
    }

    fun marketMapResponse(): MutableLiveData<List<MarketMapModel>> {
        return marketMapsLiveData
    }
}
