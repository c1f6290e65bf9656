/*
 * Maps a reply envelope whose result holds two separate lists, bank accounts and dated balance
 * entries. The nested classes are static, so Gson can build them without an outer instance.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountBalanceListModel {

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
	public Result result;
	@SerializedName("isError")
	@Expose
	public Boolean isError;
	@SerializedName("totalRecords")
	@Expose
	public Integer totalRecords;

	public static class Account {

		@SerializedName("accountNumber")
		@Expose
		public String accountNumber;
		@SerializedName("bankName")
		@Expose
		public String bankName;
		@SerializedName("iban")
		@Expose
		public String iban;
		@SerializedName("id")
		@Expose
		public Integer id;

	}

	public static class Remain {

		@SerializedName("amount")
		@Expose
		public Long amount;
		@SerializedName("date")
		@Expose
		public String date;
		@SerializedName("id")
		@Expose
		public Integer id;
		@SerializedName("jalaliDate")
		@Expose
		public String jalaliDate;

	}

	public static class Result {

		@SerializedName("accounts")
		@Expose
		public List<Account> accounts = null;
		@SerializedName("remains")
		@Expose
		public List<Remain> remains = null;

	}

}
