/*
 * Maps a reply envelope listing change requests with four float totals. Each static Result carries
 * requester identity, instrument, state, comments and attachment details.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrokerChangeListModel {

	@SerializedName("bRuleCode")
	@Expose
	public Integer bRuleCode;
	@SerializedName("pageSize")
	@Expose
	public Integer pageSize;
	@SerializedName("message")
	@Expose
	public String message;
	@SerializedName("result")
	@Expose
	public List<Result> result = null;
	@SerializedName("totalRecords")
	@Expose
	public Integer totalRecords;
	/**
	 * Float keeps about seven significant digits, so a total such as 123456789 reads back as
	 * 123456792.
	 */
	@SerializedName("totalAggrigatedValue1")
	@Expose
	public Float totalAggrigatedValue1;
	@SerializedName("totalAggrigatedValue2")
	@Expose
	public Float totalAggrigatedValue2;
	@SerializedName("totalAggrigatedValue3")
	@Expose
	public Float totalAggrigatedValue3;
	@SerializedName("totalAggrigatedValue4")
	@Expose
	public Float totalAggrigatedValue4;

	/**
	 * Static, so Gson can build it with no outer instance.
	 */
	public static class Result {

		@SerializedName("attachmentId")
		@Expose
		public String attachmentId;
		@SerializedName("attachmentType")
		@Expose
		public String attachmentType;
		@SerializedName("bourseCode")
		@Expose
		public String bourseCode;
		@SerializedName("branchTitle")
		@Expose
		public String branchTitle;
		@SerializedName("brokerComment")
		@Expose
		public String brokerComment;
		@SerializedName("created")
		@Expose
		public String created;
		@SerializedName("createdJalali")
		@Expose
		public String createdJalali;
		@SerializedName("customerComment")
		@Expose
		public String customerComment;
		@SerializedName("fullName")
		@Expose
		public String fullName;
		/**
		 * hasAttachment and attachmentId are read independently; this class does not check that an
		 * id is present when the flag is true.
		 */
		@SerializedName("hasAttachment")
		@Expose
		public Boolean hasAttachment;
		@SerializedName("isin")
		@Expose
		public String isin;
		@SerializedName("modified")
		@Expose
		public String modified;
		@SerializedName("modifiedJalali")
		@Expose
		public String modifiedJalali;
		@SerializedName("nationalId")
		@Expose
		public String nationalId;
		@SerializedName("pamCode")
		@Expose
		public String pamCode;
		@SerializedName("partyId")
		@Expose
		public Integer partyId;
		/**
		 * A Long, so a request number past the int range still loads, while a fractional value
		 * fails the parse.
		 */
		@SerializedName("requestNumber")
		@Expose
		public Long requestNumber;
		/**
		 * The numeric state and stateTitle are separate JSON values; no mapping between them is
		 * done here.
		 */
		@SerializedName("state")
		@Expose
		public Integer state;
		@SerializedName("stateTitle")
		@Expose
		public String stateTitle;
		@SerializedName("symbol")
		@Expose
		public String symbol;

	}

}
