package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Each inner-class instance keeps a hidden reference to a FullModel, and Java serialization writes
 * that enclosing object too. FullModel therefore has to be Serializable for I, T, Rlt,
 * OptionContract and Bl instances to serialize at all.
 */
public class FullModel implements Serializable {


    /**
     * Stores the given references directly without copying them, so the new object shares the Bl
     * list and any other passed object with the caller. Only copy() calls it.
     */
    private FullModel(double buyWage, double sellWage, I i, T t, List<Bl> bl, Rlt rlt) {
        this.buyWage = buyWage;
        this.sellWage = sellWage;
        this.i = i;
        this.t = t;
        this.bl = bl;
        this.rlt = rlt;
    }

    /**
     * Gson builds objects through a no-argument constructor when one exists. Every field starts at
     * its Java default (0.0 for the two doubles, null for the rest) until JSON values overwrite
     * it.
     */
    public FullModel() {

    }

    public double buyWage;
    public double sellWage;
    /**
     * The annotation fixes the JSON key, so renaming the Java field does not change which key is
     * parsed.
     */
    @Expose
    @SerializedName("i")
    public I i;
    @Expose
    @SerializedName("t")
    public T t;
    /**
     * copy() keeps this by reference, so the returned FullModel points at the same list and the
     * same Bl objects. Changing a row through either model shows in both.
     */
    @Expose
    @SerializedName("bl")
    public List<Bl> bl;
    @Expose
    @SerializedName("rlt")
    public Rlt rlt;

    public FullModel copy(double b, double s, I i, T t, List<Bl> bl, Rlt rlt) {
       return  new FullModel(b, s, new I(
                i.isin, i.cIsin, i.t, i.s, i.sgt,
                i.mt, i.se, i.ses,
                i.set, i.sest, i.b,
                i.bt, i.cc, i.ncs,
                i.ncst, i.ic, i.mc,
                i.yltp, i.ftp, i.bav,
                i.lcp, i.cp, i.cpc, i.cpcp,
                i.cd, i.ct, i.ex, i.ext, i.exnt,
                Long.valueOf(i.eps), i.mineq, i.maxeq, i.minebq,
                i.maxesq, i.ls, i.wt,
                i.cat, i.ag, i.nav,
                i.navd, i.cusc, i.cus,
                i.cur, i.optionContract, i.aofpt,
                i.tmaxap, i.tminap, i.etfType,
                i.etfTypeDescription, i.cpFormat, i.formattedCpcp
        ),
                new T(
                        t.isin, t.maxap, t.minap,
                        t.z, t.cup, t.lp,
                        t.hp, t.cd, t.cupc,
                        t.cupcp, t.tnt,
                        t.tnst, t.ttv, t.cupFormat, t.tnstFormat, t.formattedCupcp
                ),
                bl,
                new Rlt(
                        rlt.isin, rlt.rsv, rlt.rsc,
                        rlt.rbv, rlt.rbc, rlt.lsv,
                        rlt.lsc, rlt.lbv, rlt.lbc,
                        rlt.lbp, rlt.lsp, rlt.rsp,
                        rlt.rbp, rlt.realPercentage, rlt.legalPercentage
                )
        );
    }


    /**
     * Has only a private all-argument constructor, so code outside FullModel gets instances from
     * Gson or from copy(). The fields mix primitives (cp, cpc, eps), which read 0 when the JSON
     * omits them, with boxed types, which stay null and need a check before unboxing.
     */
    public class I implements Serializable {

        @Expose
        @SerializedName("isin")
        public String isin;
        @Expose
        @SerializedName("cIsin")
        public String cIsin;
        @Expose
        @SerializedName("t")
        public String t;
        @Expose
        @SerializedName("s")
        public String s;
        @Expose
        @SerializedName("sgt")
        public String sgt;
        @Expose
        @SerializedName("mt")
        public String mt;
        @Expose
        @SerializedName("se")
        public String se;
        @Expose
        @SerializedName("ses")
        public String ses;
        @Expose
        @SerializedName("set")
        public String set;
        @Expose
        @SerializedName("sest")
        public String sest;
        @Expose
        @SerializedName("b")
        public String b;
        @Expose
        @SerializedName("bt")
        public String bt;
        @Expose
        @SerializedName("cc")
        public String cc;
        @Expose
        @SerializedName("ncs")
        public String ncs;
        @Expose
        @SerializedName("ncst")
        public String ncst;
        @Expose
        @SerializedName("ic")
        public String ic;
        @Expose
        @SerializedName("mc")
        public Long mc;
        @Expose
        @SerializedName("yltp")
        public Integer yltp;
        @Expose
        @SerializedName("ftp")
        public Integer ftp;
        @Expose
        @SerializedName("bav")
        public Integer bav;
        @Expose
        @SerializedName("lcp")
        public Integer lcp;
        /**
         * cp and cpc are primitive doubles, so a missing or JSON-null value leaves 0.0. A zero
         * here cannot be told apart from an absent value.
         */
        @Expose
        @SerializedName("cp")
        public double cp;
        @Expose
        @SerializedName("cpc")
        public double cpc;
        @Expose
        @SerializedName("cpcp")
        public Float cpcp;
        @Expose
        @SerializedName("cd")
        public String cd;
        @Expose
        @SerializedName("ct")
        public String ct;
        @Expose
        @SerializedName("ex")
        public String ex;
        @Expose
        @SerializedName("ext")
        public String ext;
        @Expose
        @SerializedName("exnt")
        public String exnt;
        /**
         * Primitive long, so it is never null. The constructor takes a Long and unboxes it, and
         * copy() supplies that Long by boxing this same value.
         */
        @Expose
        @SerializedName("eps")
        public long eps;
        @Expose
        @SerializedName("mineq")
        public Integer mineq;
        @Expose
        @SerializedName("maxeq")
        public Integer maxeq;
        @Expose
        @SerializedName("minebq")
        public Integer minebq;
        @Expose
        @SerializedName("maxesq")
        public Integer maxesq;
        @Expose
        @SerializedName("ls")
        public Integer ls;
        @Expose
        @SerializedName("wt")
        public Integer wt;
        @Expose
        @SerializedName("cat")
        public Integer cat;
        /**
         * Gson has no element type to work with here, so each element becomes its generic form of
         * the raw JSON: a map, list, String, Double or Boolean.
         */
        @Expose
        @SerializedName("ag")
        public List<Object> ag = null;
        @Expose
        @SerializedName("nav")
        public Integer nav;
        @Expose
        @SerializedName("navd")
        public String navd;
        @Expose
        @SerializedName("cusc")
        public Integer cusc;
        /**
         * cus and cur are declared as Object, so Gson fills them with the same generic map, list,
         * String, Double or Boolean values. copy() hands on the same references.
         */
        @Expose
        @SerializedName("cus")
        public Object cus;
        @Expose
        @SerializedName("cur")
        public Object cur;
        @Expose
        @SerializedName("optionContract")
        public OptionContract optionContract;
        @Expose
        @SerializedName("aofpt")
        public Integer aofpt;
        @Expose
        @SerializedName("tmaxap")
        public Integer tmaxap;
        @Expose
        @SerializedName("tminap")
        public Integer tminap;
        @Expose
        @SerializedName("etfType")
        public Integer etfType;
        @Expose
        @SerializedName("etfTypeDescription")
        public String etfTypeDescription;

        public String cpFormat;
        public Float formattedCpcp;

        /**
         * The parameters follow the order of the arguments in copy(). Many neighbours share a type
         * (long runs of String and Integer), so swapping two of them still compiles and puts
         * values in the wrong fields. The Long eps is assigned to a long field, so a null would
         * throw NullPointerException on unboxing.
         */
        private I(String isin, String cIsin, String t, String s,
                          String sgt, String mt, String se, String ses,
                          String set, String sest, String b,
                          String bt, String cc, String ncs,
                          String ncst, String ic, Long mc,
                          Integer yltp, Integer ftp, Integer bav,
                          Integer lcp, double cp, double cpc,
                          Float cpcp, String cd,
                          String ct, String ex, String ext, String exnt, Long eps,
                          Integer mineq, Integer maxeq, Integer minebq,

                          Integer maxesq, Integer ls, Integer wt,
                          Integer cat, List<Object> ag, Integer nav, String navd,
                          Integer cusc, Object cus, Object cur, OptionContract optionContract,
                          Integer aofpt, Integer tmaxap,
                          Integer tminap, Integer etfType, String etfTypeDescription, String cpFormat, Float formattedCpcp) {
            this.isin = isin;
            this.cIsin = cIsin;
            this.t = t;
            this.s = s;
            this.sgt = sgt;
            this.mt = mt;
            this.se = se;
            this.ses = ses;
            this.set = set;
            this.sest = sest;
            this.b = b;
            this.bt = bt;
            this.cc = cc;
            this.ncs = ncs;
            this.ncst = ncst;
            this.ic = ic;
            this.mc = mc;
            this.yltp = yltp;
            this.ftp = ftp;
            this.bav = bav;
            this.lcp = lcp;
            this.cp = cp;
            this.cpc = cpc;
            this.cpcp = cpcp;
            this.cd = cd;
            this.ct = ct;
            this.ex = ex;
            this.ext = ext;
            this.exnt = exnt;
            this.eps = eps;
            this.mineq = mineq;
            this.maxeq = maxeq;
            this.minebq = minebq;
            this.maxesq = maxesq;
            this.ls = ls;
            this.wt = wt;
            this.cat = cat;
            this.ag = ag;
            this.nav = nav;
            this.navd = navd;
            this.cusc = cusc;
            this.cus = cus;
            this.cur = cur;
            this.optionContract = optionContract;
            this.aofpt = aofpt;
            this.tmaxap = tmaxap;
            this.tminap = tminap;
            this.etfType = etfType;
            this.etfTypeDescription = etfTypeDescription;
            this.cpFormat = cpFormat;
            this.formattedCpcp = formattedCpcp;
        }
    }

    /**
     * Built the same way as I: a private all-argument constructor reached only through copy(),
     * otherwise filled by Gson. cup is the only primitive and defaults to 0.0 when absent, while
     * cupcp and the Long totals are boxed and may be null.
     */
    public class T implements Serializable {

        @Expose
        @SerializedName("isin")
        public String isin;
        @Expose
        @SerializedName("maxap")
        public Integer maxap;
        @Expose
        @SerializedName("minap")
        public Integer minap;
        @Expose
        @SerializedName("z")
        public Integer z;
        @Expose
        @SerializedName("cup")
        public double cup;
        @Expose
        @SerializedName("lp")
        public Integer lp;
        @Expose
        @SerializedName("hp")
        public Integer hp;
        @Expose
        @SerializedName("cd")
        public String cd;
        @Expose
        @SerializedName("cupc")
        public Integer cupc;
        @Expose
        @SerializedName("cupcp")
        public Float cupcp;
        @Expose
        @SerializedName("tnt")
        public Long tnt;
        @Expose
        @SerializedName("tnst")
        public Long tnst;
        @Expose
        @SerializedName("ttv")
        public Long ttv;


        public String cupFormat, tnstFormat;
        public Float formattedCupcp;


        /**
         * The argument order has to match copy(). cupFormat and tnstFormat are both String, and z,
         * lp, hp and cupc are all Integer, so a swapped pair compiles without error.
         */
        private T(String isin, Integer maxap, Integer minap,
                     Integer z, double cup, Integer lp, Integer hp,
                     String cd, Integer cupc, Float cupcp,
                     Long tnt, Long tnst, Long ttv, String cupFormat, String tnstFormat, Float formattedCupcp) {
            this.isin = isin;
            this.maxap = maxap;
            this.minap = minap;
            this.z = z;
            this.cup = cup;
            this.lp = lp;
            this.hp = hp;
            this.cd = cd;
            this.cupc = cupc;
            this.cupcp = cupcp;
            this.tnt = tnt;
            this.tnst = tnst;
            this.ttv = ttv;
            this.cupFormat = cupFormat;
            this.tnstFormat = tnstFormat;
            this.formattedCupcp = formattedCupcp;

        }
    }

    /**
     * lsp and rsp are primitive doubles that fall back to 0.0. Every other numeric field is boxed
     * and can be null, including realPercentage and legalPercentage.
     */
    public class Rlt implements Serializable {
        @Expose
        @SerializedName("isin")
        public String isin;
        @Expose
        @SerializedName("rsv")
        public Long rsv;
        @Expose
        @SerializedName("rsc")
        public Integer rsc;
        @Expose
        @SerializedName("rbv")
        public Long rbv;
        @Expose
        @SerializedName("rbc")
        public Integer rbc;
        @Expose
        @SerializedName("lsv")
        public Long lsv;
        @Expose
        @SerializedName("lsc")
        public Integer lsc;
        @Expose
        @SerializedName("lbv")
        public Long lbv;
        @Expose
        @SerializedName("lbc")
        public Integer lbc;
        @Expose
        @SerializedName("lbp")
        public Float lbp;
        @Expose
        @SerializedName("lsp")
        public double lsp;
        @Expose
        @SerializedName("rsp")
        public double rsp;
        @Expose
        @SerializedName("rbp")
        public Float rbp;

        @Expose
        @SerializedName("realPercentage")
        public Integer realPercentage;
        @Expose
        @SerializedName("legalPercentage")
        public Integer legalPercentage;

        /**
         * Takes fifteen parameters in the order copy() passes them. The Long and Integer pairs
         * repeat, so an argument shifted by one can still compile while landing in the wrong
         * field.
         */
        private Rlt(String isin, Long rsv, Integer rsc,
                         Long rbv, Integer rbc, Long lsv,
                         Integer lsc, Long lbv, Integer lbc,
                         Float lbp, double lsp, double rsp,
                         Float rbp, Integer realPercentage, Integer legalPercentage) {
            this.isin = isin;
            this.rsv = rsv;
            this.rsc = rsc;
            this.rbv = rbv;
            this.rbc = rbc;
            this.lsv = lsv;
            this.lsc = lsc;
            this.lbv = lbv;
            this.lbc = lbc;
            this.lbp = lbp;
            this.lsp = lsp;
            this.rsp = rsp;
            this.rbp = rbp;
            this.realPercentage = realPercentage;
            this.legalPercentage = legalPercentage;
        }
    }


    /**
     * Declares no constructor and, as an inner class, needs an enclosing FullModel to be created
     * with new. It is reached through I.optionContract and is shared, not duplicated, by copy().
     * Every field is boxed, so any key the JSON leaves out reads as null.
     */
    public class OptionContract implements Serializable {
        @Expose
        @SerializedName("baseCompanyIsin")
        public String baseCompanyIsin;
        @Expose
        @SerializedName("cashSettlementDate")
        public String cashSettlementDate;
        /**
         * Boxed Boolean, so unboxing it in a condition throws NullPointerException when the key
         * was absent.
         */
        @Expose
        @SerializedName("cefo")
        public Boolean cefo;
        @Expose
        @SerializedName("companyIsin")
        public String companyIsin;
        @Expose
        @SerializedName("contractSize")
        public Integer contractSize;
        @Expose
        @SerializedName("endDate")
        public String endDate;
        @Expose
        @SerializedName("initialMargin")
        public Integer initialMargin;
        @Expose
        @SerializedName("lastUpdateTime")
        public String lastUpdateTime;
        @Expose
        @SerializedName("maintenanceMargin")
        public Integer maintenanceMargin;
        @Expose
        @SerializedName("maxBrokerPosition")
        public Integer maxBrokerPosition;
        @Expose
        @SerializedName("maxMarketPosition")
        public Integer maxMarketPosition;
        @Expose
        @SerializedName("maxOrders")
        public Integer maxOrders;
        @Expose
        @SerializedName("maxPositionForLegalPerson")
        public Integer maxPositionForLegalPerson;
        @Expose
        @SerializedName("maxPositionForRealPerson")
        public Integer maxPositionForRealPerson;
        @Expose
        @SerializedName("openPositions")
        public Integer openPositions;
        @Expose
        @SerializedName("physicalSettlementDate")
        public String physicalSettlementDate;
        @Expose
        @SerializedName("requiredMargin")
        public Integer requiredMargin;
        @Expose
        @SerializedName("startDate")
        public String startDate;
        @Expose
        @SerializedName("strikePrice")
        public Integer strikePrice;

    }
    public class Bl implements Serializable {
        @Expose
        @SerializedName("boc")
        public int boc;
        /**
         * A plain int outside the JSON mapping, so it reads 0 until assigned.
         */
        public int bocColor;

        @Expose
        @SerializedName("bp")
        public double bp;
        public int bpColor;
        public String bpFormat;

        /**
         * bpv and spv are boxed Boolean and may be null when the key is missing.
         */
        @Expose
        @SerializedName("bpv")
        public Boolean bpv;
        /**
         * bv and sv are primitive longs, so a missing value reads 0, not null.
         */
        @Expose
        @SerializedName("bv")
        public long bv;
        public int bvColor;
        public String bvFormat;
        @Expose
        @SerializedName("bvp")
        public double bvp;
        @Expose
        @SerializedName("ca")
        public String ca;
        @Expose
        @SerializedName("isin")
        public String isin;
        /**
         * These four doubles sit outside the JSON mapping and start at 0.0. Because copy() shares
         * Bl objects, values stored here are visible through every model that holds the list.
         */
        public double itemBuySum;
        public double itemBuyPercentage;
        public double itemSellSum;
        public double itemSellPercentage;
        @Expose
        @SerializedName("r")
        public int r;
        @Expose
        @SerializedName("soc")
        public int soc;
        public int socColor;
        @Expose
        @SerializedName("sp")
        public double sp;
        public int spColor;
        public String spFormat;

        @Expose
        @SerializedName("spv")
        public Boolean spv;
        @Expose
        @SerializedName("sv")
        public long sv;
        public int svColor;
        public String svFormat;
        @Expose
        @SerializedName("svp")
        public double svp;

    }
}
