/*
 * Maps a paged list of admin messages. It has a page number, a record total and rows, and drops
 * the rule code and error fields the other reply models use.
 */
package ir.alvevia.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdminMessageListModel {

	@SerializedName("page")
	@Expose
	public Integer page;
	@SerializedName("totalRecords")
	@Expose
	public Integer totalRecords;
	@SerializedName("rows")
	@Expose
	public List<Row> rows = null;

	/**
	 * Static, so Gson can create rows directly; each row keeps the contact and notification kinds
	 * as raw integers.
	 */
	public static class Row {

		@SerializedName("contactType")
		@Expose
		public Integer contactType;
		/**
		 * Kept as raw strings; nothing here parses them, so callers format or compare dates
		 * themselves.
		 */
		@SerializedName("createDate")
		@Expose
		public String createDate;
		@SerializedName("creatorId")
		@Expose
		public Integer creatorId;
		@SerializedName("creatorName")
		@Expose
		public String creatorName;
		@SerializedName("expirationDate")
		@Expose
		public String expirationDate;
		@SerializedName("id")
		@Expose
		public Integer id;
		@SerializedName("notificationType")
		@Expose
		public Integer notificationType;
		@SerializedName("subject")
		@Expose
		public String subject;
		@SerializedName("text")
		@Expose
		public String text;

	}

}
