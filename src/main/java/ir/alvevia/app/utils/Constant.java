/*
 * Holds the app's network addresses: absolute base addresses for each backend service and relative
 * endpoint paths to be joined onto one of those bases. Nothing here records which base a path
 * belongs to, so that pairing is decided where the constants are used. Segments in braces, such as
 * {address} or {postid}, must be replaced before a request is made. Some paths end in "?" or
 * already carry a query string, which decides how further parameters are appended.
 */
package ir.alvevia.app.utils;

public class Constant {
    /**
     * Each of these bases ends with a slash, so under standard relative resolution a path without
     * a leading slash is appended after the base rather than replacing its last segment.
     */
    public static final String BASE_API_IDENTITY_URL = "https://identity.tradeapp.example/api/";
    public static final String BASE_API_CORE_URL = "https://core.tradeapp.example/api/";
    /**
     * Three bases carry a version segment in the base itself, so the version comes from the base
     * rather than from the path joined to it.
     */
    public static final String BASE_API_MDPUSHER_URL = "https://mdpusher.tradeapp.example/api/v2/";
    public static final String BASE_API_MDAPI_URL = "https://mdapi.tradeapp.example/api/v2/";
    public static final String BASE_API_MDP_URL = "https://mdp.tradeapp.example/api/v1/";


    public static final String CUSTOMER_URL = "https://customer.tradeapp.example/api/";
    public static final String INTERFACE_URL = "https://interface.tradeapp.example/api/";
    /**
     * Unlike the other service bases, this one has no api segment, so joined paths start directly
     * under the host root.
     */
    public static final String ONLINE_URL = "https://online.tradeapp.example/";
    public static final String EXTERNAL_URL = "https://external.tradeapp.example/api/";
    public static final String ANALYZE_URL = "https://analyze.tradeapp.example/api/";
    public static final String SOCIAL_URL = "https://socialcore.tradeapp.example/api/";
    public static final String MARKET_SHEET_URL = "https://marketsheet.tradeapp.example/api/";
    public static final String NOTIF_BASE_URL = "https://notif.tradeapp.example/api/";
    /**
     * Has no trailing slash, so joining a relative path onto it would replace its last segment; it
     * is a complete endpoint address rather than a prefix.
     */
    public static final String NOTIF_PUSH_BASE_URL = "https://notif.tradeapp.example/message-hub";


    //login & register ,
    public static final String MS_CONFIG = "assets/mconfig.json";
    /**
     * The serviceId is fixed in the query string, so a different value needs a different constant.
     */
    public static final String GET_PDF = "profilemanagement/getsimplecontractpdf?serviceId=4";
    public static final String CHECK_NOTIFICATION = "notifications/UnSeenNotificationsAndSeen";
    public static final String SAVE_SIGNATURE = "customer/saveSignatureFile";
    /**
     * {address} must be filled in by the caller; the same placeholder name recurs in several paths
     * below.
     */
    public static final String GET_PDF_FROM_CORE = "v2/{address}";
    public static final String TIME = "v2/SharedData/GetTime";
    public static final String ADMIN_MESSAGE_LIST = "notifications/GetMessageNotifications";
    public static final String ADMIN_NOTIFICATION = "notifications/AdminNotifications";
    public static final String MARKET_MESSAGE_LIST = "instruments/todayAllMarketMessages";
    public static final String FULL = "instruments/full";
    public static final String FULL_QUEUE = "Queue/BestLimitWithSize";
    public static final String POSITION = "Position";
    public static final String SEARCH = "instruments/search";
    /**
     * The v2 prefix sits in the path itself, so joining it onto a base that already ends in a
     * version segment would produce two version segments.
     */
    public static final String REGISTER = "v2/register/register";
    public static final String WAGE = "v2/SharedData/GetWageSummary";
    public static final String PAYMENT_GATEWAY_LIST = "v2/SharedData/GetPaymentGateways";
    /**
     * Login, OTP sign-in, password and refresh paths share the v2/accounts prefix, so changing
     * that prefix means editing each of them.
     */
    public static final String LOGIN = "v2/accounts/Login";
    public static final String LOGIN_OTP = "v2/accounts/SignInWithOtp";
    public static final String VERIFICATION_OTP = "v2/accounts/SendVerificationOtp";
    public static final String FORGET_PASSWORD = "v2/accounts/ForgetPassword";
    public static final String CHANGE_PASSWORD_WITH_OTP = "v2/accounts/ChangePasswordWithOtp";
    public static final String SET_PASSWORD = "v2/register/setPassword";
    public static final String REFRESH = "v2/accounts/Refresh";
    public static final String ENABLE_TWO_FACTOR = "v2/accounts/EnableTwoFactor";
    public static final String DISABLE_TWO_FACTOR = "v2/accounts/DisableTwoFactor";
    public static final String USER_SIGNIN_HISTORY = "v2/accounts/GetUserSignInHistory";
    public static final String SEJAM_STATUS = "v2/register/GetUserSejamStatus";
    public static final String SEJAM_PROFILE = "v2/register/SaveSejamProfile";
    public static final String SEJAM_OTP = "v2/register/SendSejamOtp";
    public static final String PROFILE_OTP = "v2/accounts/SendInProfileOtp";
    public static final String PROFILE_DETAILS = "profile/details";
    public static final String SEND_OTP = "profilemanagement/sendotpcode";
    public static final String CHANGE_BROKER = "portfolio/savebrokersupervisorchange";
    public static final String EDIT_CONNECTION = "profilemanagement/addcontactmanagementrequest";
    public static final String EDIT_CONNECTION_LIST = "profilemanagement/getcontactmanagementrequests";
    public static final String CANCEL_EDIT_CONNECTION = "profilemanagement/cancelcontactmanagementrequest";

    public static final String LAST_TRADING_BOOK = "v2/tradingbook/GetLastTradingBook";

    public static final String UPLOADED_DOCUMENTS = "profilemanagement/partyuploadeddocument";
    public static final String DELETE_DOCUMENTS = "profilemanagement/deletepartyuploadeddocument";
    public static final String UPLOAD_DOCUMENTS = "profilemanagement/uploaddocuments";
    /**
     * The placeholder is the final segment, so the caller supplies everything after download/.
     */
    public static final String DOWNLOAD_DOCUMENTS = "profilemanagement/download/{address}";
    public static final String BROKER_CHANGE_LIST = "portfolio/getallbrokerchangesbyfilter";
    public static final String FREEZE_CANCEL = "portfolio/cancelfreezemanagement";
    public static final String CANCEL_BROKER_CHANGE = "portfolio/cancelbrokersupervisorchanges";
    public static final String FREEZE = "portfolio/savefreezerequest";
    public static final String UNFREEZE = "portfolio/saveunfreezerequest";
    public static final String FREEZE_MANAGEMENT = "portfolio/getfreezemanagements";
    public static final String DOWNLOAD_CONTRACT_PDF = "profilemanagement/getcontractpdf";
    /**
     * The three biometric paths share the v2/biometric prefix.
     */
    public static final String BIOMETRIC_LOGIN = "v2/biometric/Login";
    public static final String REQUEST_CHALLENGE = "v2/biometric/loginBiometricRequestChallenge";
    public static final String SAVE_ENROLLMENT = "v2/biometric/SaveBiometricEnrollment";

    //cashflow, paper portfolio
    public static final String CANCEL_WITHDRAW = "cashflow/deletemoneyrequest";
    public static final String ACCEPT_SERVICE = "profilemanagement/acceptservices";
    public static final String ACCEPT_CONTRACT_SERVICES = "customer/acceptcontractservices";
    public static final String SAVE_PAPER_SECURITY_TRANSACTION = "paperportfolio/savepapersecuritytransaction";
    public static final String EDIT_TRANSACTION = "paperportfolio/updatepapersecuritytransaction";
    public static final String UPDATE_CONTACT = "customer/updatecontact";
    public static final String SAVE_CUSTOMER = "customer/savecustomer";
    public static final String DELETE_TRANSACTION = "paperportfolio/deletepapersecuritytransaction";
    public static final String WITHDRAW_REQUEST = "cashflow/savemoneyrequest";
    /**
     * The segments 1 and 20 and the sort query are written into the string, so callers cannot vary
     * them without a new constant.
     */
    public static final String POSTS = "Post/posts/1/20?Sort=date&SortType=desc";
    /**
     * The post paths use {postid} in this exact casing, while comment deletion below uses
     * {commentId}, so code that fills them must use each name as written.
     */
    public static final String DELETE_POST = "Post/{postid}";
    public static final String REPORT_POST = "Post/report";
    public static final String UNLIKE = "Post/{postid}/unlike";
    public static final String LIKE = "Post/{postid}/like";
    public static final String ADD_COMMENT = "Post/{postid}/comment";
    public static final String DELETE_COMMENT = "Post/comment/{commentId}";
    /**
     * The fixed trailing segments here are 1 and 1000000, unlike the 1 and 20 used by the other
     * post lists.
     */
    public static final String GET_COMMENTS = "Post/{postid}/comments/1/1000000";
    public static final String EDITOR_PICS = "Post/editorPicks/1/20";
    public static final String HASHTAG = "Hashtag/trending/1/20";
    public static final String HASHTAG_SEARCH = "Hashtag/{text}/posts/1/20";
    public static final String INSERT_POST = "Post/insert";
    public static final String CATEGORY_TYPE = "Category/GetAll";
    public static final String ALL_BANKS = "shareddata/getallbanknames";
    public static final String ALL_BANK_DEPOSITS = "shareddata/getallbankdeposit";
    public static final String DELETE_RECEIPT = "cashflow/deletebankmoneyreceipt";
    public static final String SUBMIT_PAY_RECEIPT = "cashflow/savebankmoneyreceipt";
    public static final String ACCOUNT_BALANCE_LIST = "cashflow/getaccountbalancelist";
    public static final String MONEY_RECEIPT_LIST = "cashflow/getmoneyreceiptlist";

    /**
     * Portfolio paths use the v2 prefix, while most cashflow paths above have none.
     */
    public static final String WITHDRAW_LIST = "cashflow/getomsmoneyrequest";
    public static final String PORTFOLIO = "v2/Portfolio/Portfolio";
    public static final String PORTFOLIO_CHANGES = "trade/getcustomerdailychangetransactions";
    /**
     * Subscribe and unsubscribe come in pairs, one for instruments and one for queues, and the two
     * pairs differ in capitalisation.
     */
    public static final String SUBSCRIBE = "Instruments/subscribe";
    public static final String UNSUBSCRIBE = "Instruments/unsubscribe";
    public static final String SUBSCRIBE_QUEUE = "queue/subscribe";
    public static final String UNSUBSCRIBE_QUEUE = "queue/unsubscribe";

    public static final String LAST_PORTFOLIO = "v2/Portfolio/GetLastPortfolio";
    /**
     * DRAFT_ORDERS and DRAFT_ORDER hold the same path, so either name reaches one endpoint;
     * editing one leaves the other unchanged.
     */
    public static final String DRAFT_ORDERS = "v2/DraftOrder";
    public static final String DRAFT_ORDER = "v2/DraftOrder";
    /**
     * Sending and deleting a draft both take the {address} segment.
     */
    public static final String SEND_DRAFT = "v2/DraftOrder/send/{address}";
    public static final String DELETE_DRAFT = "v2/DraftOrder/{address}";
    public static final String NEW_ORDER = "v2/orders/NewOrder";
    public static final String ORDER_List = "v2/orders/GetOrders";
    public static final String OPEN_ORDER_LIST = "v2/orders/GetOpenOrders";

    /**
     * CANCEL_ORDER and CANCEL_ORDERS differ only by the final s in both name and path, so they are
     * easy to mix up.
     */
    public static final String CANCEL_ORDER = "v2/orders/CancelOrder";
    public static final String CANCEL_ORDERS = "v2/orders/CancelOrders";
    public static final String EDIT_ORDER = "v2/orders/EditOrder";
    public static final String DAY_TRADE_LIST = "v2/Trades/GetDayTrades";

    //IPO
    public static final String IPO = "v2/SharedData/getipo";
    /**
     * The IPO order paths differ in letter case, for example neworder against newOfflineOrder, and
     * are written exactly as they stand.
     */
    public static final String IPO_List = "v2/IPOorders/List";
    public static final String ORDER_DETAIL = "v2/Trades/GetOrderTrades";
    public static final String CANCEL_OFFLINE_ORDER = "v2/IPOorders/CancelOfflineOrder";
    public static final String IPO_OFFLINE_ORDER = "v2/IPOorders/newOfflineOrder";
    public static final String IPO_CANCEL_ORDER = "v2/IPOorders/CancelOrder";
    public static final String IPO_ORDER = "v2/IPOorders/neworder";

    //burning
    public static final String CUSTMORE_BURNING_BY_FILTER = "burning/getcustomerburningsbyfilter";
    public static final String BURNING_ITEMS = "burning/getburningsitems";
    public static final String CUSTMORE_EARNING_BY_FILTER = "earning/getcustomerearningsbyfilter";
    public static final String CUSTMORE_BURNING_CAMPAIGN = "burning/getallcustomerburningforcampaign";
    /**
     * ADD_BURNING_CLUB and ADD_BURNING hold the same string.
     */
    public static final String ADD_BURNING_CLUB = "burning/addburning";
    public static final String ADD_BURNING = "burning/addburning";
    public static final String CANCEL_BURNING = "burning/cancelburning";
    /**
     * {id} must be replaced before use.
     */
    public static final String HAS_CUSTOMER_BURNING = "burning/hascustomerburning/{id}";
    public static final String ADD_ANALYSIS_REQUEST_BURNING = "burning/addanalysisrequestburning";
    public static final String MOBILE_ONLINE_PAYMENT = "v2/Accounting/MobileOnlinePayment";

    //user account
    public static final String REAL_TIME_CANDLE = "BFF/Trade/Candle/RealTime/{isin}/{type}?api-version=1.0";
    public static final String IPO_DETAILS = "burning/getipodetails";
    public static final String CUSTOMER_INFO = "profilemanagement/getcustomerinfo";
    public static final String ASSET_COMPOSITION_HISTORY = "portfolio/getassetcompositionhistory";
    public static final String CUSTOMER_DAILY_PROFIT_LOSS_AGGREGATE = "portfolio/getcustomerdailyprofitlostaggregate";
    public static final String CUSTOMER_PROFIT_LOSS_PER_SYMBOL = "portfolio/getcustomeprofitlostpersymbol";
    public static final String CUSTOMER_PROFIT_LOSS_PER_POSITION = "portfolio/getcustomeprofitlostperposition";
    public static final String ACCOUNT_TYPES = "common/bankaccounttypeenum";
    public static final String CHANGE_DEFAULT_ACCOUNT = "profilemanagement/changedefaultbankaccount";
    public static final String CANCEL_BANK_SUBMIT = "profilemanagement/cancelbankaccountrequest";
    public static final String ADD_BANK_ACCOUNT = "profilemanagement/addbankaccountrequest";
    /**
     * STOCK_DIVIDEND_TRANSACTION below holds this same path.
     */
    public static final String STOCK_DIVIDEND = "trade/getstockdividendtransactions";
    public static final String TRANSACTION_LIST = "accounting/getcustomeraccountbook";
    public static final String ACTIVE_REFERRALS = "referral/getactivereferrals";
    public static final String AGREEMENT_LIST = "v2/accounts/GetUserAgreements";
    public static final String ACCEPT_AGREEMENT = "v2/accounts/SetUserAgreement";
    public static final String SAVE_REFERRAL = "referral/savereferral";
    public static final String INCREASE_CAPITAL_TRANSACTIONS = "trade/getcapitalincreasetransactions";
    /**
     * Ends in "?", so the caller appends its query parameters directly to this string without
     * adding another separator.
     */
    public static final String STOCK_DIVIDEND_TIMING = "StockDividendTiming/StockDividenTimingsByAssemblyTraceNumber?";
    public static final String PARTY_DETAIL_PDF = "customer/getpartydetailpdfreport";
    public static final String PARTY_REGISTER_STATUS = "customer/getcurrentpartyregisterstatus";
    public static final String ONLINE_QUIZ_RESULT = "customer/onlinequizresult";
    public static final String GET_ONLINE_QUIZ = "customer/getonlinequiz";
    public static final String VERIFY_UPLOAD_DOCUMENT = "customer/verifyuploaddocuments";
    public static final String GET_SERVICES = "customer/getservices";
    public static final String VERIFY_SERVICES = "customer/verifyservices";
    public static final String STOCK_DIVIDEND_TRANSACTION = "trade/getstockdividendtransactions";
    public static final String CONTACT_INFO = "customer/getcontactinfo";
    public static final String GUARANTEED_VALUE = "accounting/getcustomerguaranteedvalue";
    public static final String PAPER_SECURITY_POSITIONS = "paperportfolio/getpapersecuritypositions";
    public static final String CUSTOMER_SCORE = "score/getcustomerscore";
    public static final String PAPER_SECURITY_TRANSACTIONS = "paperportfolio/getpapersecuritytransactions";
    /**
     * Both screener paths already carry the api-version query, so extra parameters follow with &.
     */
    public static final String GET_CATEGORY = "FilterCategory?api-version=1.0";
    public static final String GET_SCREENER = "StockScreener/GetScreener?api-version=1.0";
    /**
     * Also ends in "?", like STOCK_DIVIDEND_TIMING, for parameters appended by the caller.
     */
    public static final String INDEX = "Index?";
    /**
     * Every filter is fixed in the query, with exchangeTypes given twice, so a different map needs
     * a new constant.
     */
    public static final String MARKET_MAP = "TradingView/MarketMap/?productTypes=1&exchangeTypes=1&exchangeTypes=2&category=4&parameter=2";
    /**
     * countback is fixed in the query; any other history parameter has to follow with &.
     */
    public static final String TRADING_VIEW_HISTORY = "TradingView/history?countback=230";
    public static final String INVESTMENT_TYPE = "Shared/GetInvestmentStrategyType";
    public static final String THIRD_PARTY_LOGIN = "ThirdParty/Login";
    public static final String GET_BRANCHES_BY_FILTER = "share/getbranchesbyfilter";

    /**
     * A single path segment with no slash or version prefix.
     */
    public static final String PARENTAL_CONTROL = "parentalcontrol";

    /**
     * Like NOTIF_PUSH_BASE_URL, these are complete hub addresses without a trailing slash, not
     * prefixes for the relative paths above.
     */
    public static final String QUEUE_PUSH = "https://marketsheet.tradeapp.example/marketsheet-hub";
    public static final String CENTRAL_HUB_URL = "https://mdpusher.tradeapp.example/central-hub";
    public static final String TWA = "twa";

    /**
     * Unlike most paths here, this one starts with capitalised segments.
     */
    public static final String CAPTCHA = "Captcha/GetCaptcha";

    //Didban
    public static final String DIDEBAN_GROUP_LIST = "v2/users/groups/group-list";
    /**
     * This path names its group placeholder {id}, while removal paths below use {groupId}, so code
     * that fills them must use each exact name.
     */
    public static final String DIDEBAN_GROUP = "v2/users/groups/{id}/instruments";
    public static final String ADD_INSTRUMENT_TO_DIDEBAN = "v2/users/groups/add-instrument";
    /**
     * Two placeholders, {groupId} and {isin}, must both be filled in.
     */
    public static final String REMOVE_INSTRUMENT_FROM_DIDEBAN = "v2/users/groups/{groupId}/delete-instrument/{isin}";
    public static final String REMOVE_DIDEBAN = "v2/users/groups/{groupId}/delete";
    /**
     * Adding and reading notes use plain paths with no placeholder.
     */
    public static final String ADD_NOTE = "v2/users/groups/add-instrument-note";
    public static final String GET_NOTE = "v2/users/groups/GetUserInstrumentNotes";
    public static final String DIDEBAN_CREATE_GROUP = "v2/users/groups/add";
    public static final String EDIT_DIDEBAN = "v2/users/groups/edit";
}
