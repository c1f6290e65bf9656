/*
 * Renders social posts found by a hashtag search and routes each user action on a post back to an
 * OnItemListenerSocial by adapter position. bind fills the author header, the post text, an
 * optional picture, like and comment counts, an investment strategy badge and a nested horizontal
 * category list. It also wires the like, comment, more and row taps. Post text is parsed as HTML
 * and then scanned for hashtags, and each hashtag becomes a clickable span that reports the tag.
 * Like taps notify the listener and then update the item and its counters locally.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CategoryTypeModel;
import ir.alvevia.app.models.HashtagSearchModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.OnItemListenerSocial;
import ir.alvevia.app.utils.TextFormatter;
import ir.alvevia.app.utils.UrlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagSearchAdapter extends RecyclerView.Adapter<HashtagSearchAdapter.ViewHolder> {
    public final TextFormatter textFormatter = new TextFormatter();
    private final OnItemListenerSocial onItemListener;
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null; setDataSource
     * swaps in the caller's list without copying it.
     */
    private List<HashtagSearchModel.Item> structs;
    private String type;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvAuthorLogo, tvName, tvId, tvText, tvLikes, tvComments;
        private final ImageView img, imgLike, tvMore, imgStrategy, imgComment, imgProfile;
        private final LinearLayout llParent, cvStrategy;
        private final CardView cvImg;
        private final TextView txtStrategy;
        private final RecyclerView rvCategoryList;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAuthorLogo = itemView.findViewById(R.id.tv_author_logo);
            tvName = itemView.findViewById(R.id.tv_author_name);
            tvId = itemView.findViewById(R.id.tv_author_id);
            tvText = itemView.findViewById(R.id.tv_text);
            img = itemView.findViewById(R.id.img);
            llParent = itemView.findViewById(R.id.ll_parent);
            cvImg = itemView.findViewById(R.id.cv_img);
            tvLikes = itemView.findViewById(R.id.tv_likes);
            tvComments = itemView.findViewById(R.id.tv_comments);
            imgLike = itemView.findViewById(R.id.img_like);
            tvMore = itemView.findViewById(R.id.tv_more);
            cvStrategy = itemView.findViewById(R.id.cv_strategy);
            imgStrategy = itemView.findViewById(R.id.img_strategy);
            txtStrategy = itemView.findViewById(R.id.txt_strategy);
            rvCategoryList = itemView.findViewById(R.id.rv_dideban_groups);
            imgComment = itemView.findViewById(R.id.img_comment);
            imgProfile = itemView.findViewById(R.id.img_profile);
        }

        @SuppressLint("SetTextI18n")
        private void bind(HashtagSearchModel.Item ITEM) {

            // Comment taps pass the absolute adapter position, read at the moment of the tap.
            imgComment.setOnClickListener(v -> onItemListener.addComment(getAbsoluteAdapterPosition()));

            // The more sheet gets an empty title string and the position read when the button is
            // tapped. That position stays fixed for as long as the sheet is open.
            tvMore.setOnClickListener(v -> {
                showBottomSheetDideban(ITEM, "", v.getContext(), getAbsoluteAdapterPosition());
            });

            // Both a null list and an empty list hide the nested category list, so a recycled
            // holder never shows the previous post's categories.
            if (ITEM.categories != null) {
                if (ITEM.categories.size() > 0) {
                    rvCategoryList.setVisibility(View.VISIBLE);
                    // A new CategoryListAdapter is built on every bind of a post that has
                    // categories.
                    initCategoryListRecycler(ITEM.categories, rvCategoryList);
                } else {
                    rvCategoryList.setVisibility(View.GONE);
                }
            } else {
                rvCategoryList.setVisibility(View.GONE);
            }

            // A null or zero strategy hides the badge. Otherwise the description text picks the
            // arrow's rotation and tint.
            if (ITEM.investmentStrategy != null) {
                if (ITEM.investmentStrategy != 0) {
                    cvStrategy.setVisibility(View.VISIBLE);
                    txtStrategy.setText(ITEM.investmentStrategyDescription);
                    // The first literal rotates the arrow by -45 degrees in blue_primary, the
                    // second rotates it by 45 degrees in red, and any other description leaves it
                    // at 0 in the foreground color. equals is called on the description, so it
                    // must be non-null whenever the strategy is nonzero.
                    if (ITEM.investmentStrategyDescription.equals("خرید")) {
                        imgStrategy.setRotation(-45);
                        imgStrategy.setColorFilter(cvStrategy.getContext().getResources().getColor(R.color.blue_primary));
                    } else if (ITEM.investmentStrategyDescription.equals("فروش")) {
                        imgStrategy.setRotation(45);
                        imgStrategy.setColorFilter(cvStrategy.getContext().getResources().getColor(R.color.red));
                    } else {
                        imgStrategy.setRotation(0);
                        imgStrategy.setColorFilter(cvStrategy.getContext().getResources().getColor(R.color.foreground));
                    }
                } else {
                    cvStrategy.setVisibility(View.GONE);
                }
            } else {
                cvStrategy.setVisibility(View.GONE);
            }

            // A count of zero or less hides the counter instead of showing 0. commentsCount is an
            // object here and sits outside the try block, so it must be non-null.
            if (ITEM.commentsCount > 0) {
                tvComments.setVisibility(View.VISIBLE);
                tvComments.setText(ITEM.commentsCount.toString());
            } else {
                tvComments.setVisibility(View.GONE);
            }

            // An exception inside this block is printed and stops the remaining steps. The later
            // views of this row then keep whatever the recycled holder last showed.
            try {
                if (ITEM.likesCount > 0) {
                    tvLikes.setVisibility(View.VISIBLE);
                    tvLikes.setText(ITEM.likesCount.toString());
                } else {
                    tvLikes.setVisibility(View.GONE);
                }

                if (ITEM.likedByTheCurrentUser) {
                    imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav_filled));
                } else {
                    imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav));
                }

                // The listener is told first, then the flag, icon and count on the item object are
                // changed, so a later rebind of this item shows the new state. Example: with liked
                // true and likesCount 1, a tap calls onDisLike, sets the count to 0 and hides the
                // counter; a second tap calls onLike and shows 1 again.
                imgLike.setOnClickListener(v -> {
                    if (ITEM.likedByTheCurrentUser) {
                        onItemListener.onDisLike(getAbsoluteAdapterPosition());
                        ITEM.likedByTheCurrentUser = false;
                        G.VIB.vibrate(50);
                        imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav));
                        ITEM.likesCount = ITEM.likesCount - 1;
                        tvLikes.setText(String.valueOf(ITEM.likesCount));
                        if (ITEM.likesCount > 0) {
                            tvLikes.setVisibility(View.VISIBLE);
                        } else {
                            tvLikes.setVisibility(View.GONE);
                        }
                    } else {
                        onItemListener.onLike(getAbsoluteAdapterPosition());
                        ITEM.likedByTheCurrentUser = true;
                        G.VIB.vibrate(50);
                        imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav_filled));
                        ITEM.likesCount = ITEM.likesCount + 1;
                        tvLikes.setText(String.valueOf(ITEM.likesCount));
                        if (ITEM.likesCount > 0) {
                            tvLikes.setVisibility(View.VISIBLE);
                        } else {
                            tvLikes.setVisibility(View.GONE);
                        }
                    }
                });

                // With a picture name the profile image is loaded and the text logo is hidden.
                // Without one, the user name text takes the image's place.
                if (ITEM.user.pictureName != null) {
                    imgProfile.setVisibility(View.VISIBLE);
                    tvAuthorLogo.setVisibility(View.GONE);
                    String url = UrlManager.at("https://social.example/api/image/profile/" + ITEM.user.pictureName);
                    // fit waits until the view has a size and is paired with centerCrop to scale
                    // the image into it.
                    Picasso.get().load(url).fit().centerCrop().into(imgProfile);
                } else {
                    imgProfile.setVisibility(View.GONE);
                    tvAuthorLogo.setVisibility(View.VISIBLE);
                    tvAuthorLogo.setText(String.valueOf(ITEM.user.userName));
                }
                tvName.setText(String.valueOf(ITEM.user.alias));
                tvId.setText("@" + ITEM.user.userName);
                // The HTML must be rendered into the view first, because makeHashtagsClickable
                // reads the view's current text back and builds its spans on that.
                Objects.requireNonNull(tvText).setText(Html.fromHtml(ITEM.text, Html.FROM_HTML_MODE_COMPACT));
                makeHashtagsClickable(tvText);
                try {
                    // The card is shown first and hidden below only when the post has no picture
                    // name; a null name and an empty name are treated the same.
                    cvImg.setVisibility(View.VISIBLE);
                    if (ITEM.pictureName != null && ITEM.pictureName.length() > 0) {
                        String url = UrlManager.at("https://social.example/api/image/post/" + ITEM.pictureName);
                        Picasso.get().load(url).fit().centerCrop().into(img);

                        // A row tap sends the bitmap currently held by img. If the drawable is
                        // still null, for example before loading finishes, null is sent instead.
                        llParent.setOnClickListener(v -> {
                            BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                            if (drawable != null) {
                                Bitmap bitmap = drawable.getBitmap();
                                onItemListener.onItemSelect(getAbsoluteAdapterPosition(), bitmap);
                            } else {
                                onItemListener.onItemSelect(getAbsoluteAdapterPosition(), null);
                            }
                        });
                    } else {
                        cvImg.setVisibility(View.GONE);
                        // Clearing the listener stops a recycled row from reporting taps with the
                        // previous post's picture.
                        llParent.setOnClickListener(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public HashtagSearchAdapter(List<HashtagSearchModel.Item> structs, OnItemListenerSocial onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_social_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(structs.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataSource(ArrayList<HashtagSearchModel.Item> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    /**
     * Wraps the view's current text in a SpannableString and marks every match of # followed by
     * word characters as a blue, non-underlined clickable span. Example: for "buy #abc now" the
     * match covers indexes 4 to 8, and a click passes "#abc", including the #, together with 0 and
     * an empty string.
     */
    private void makeHashtagsClickable(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());

        // Without UNICODE_CHARACTER_CLASS, \w matches only ASCII letters, digits and underscore,
        // so a match ends at the first other character.
        String regex = "#(\\w+)"; // Regex to match hashtags
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String tag = matcher.group();

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Handle hashtag click here
                    onItemListener.onItemClick(tag, 0, "");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a new BottomSheetDialog on each call, and str fills the optional name view. Report
     * and delete each notify the listener with the given position and then dismiss the sheet.
     * Delete is shown only when the item was created by the current user.
     */
    public void showBottomSheetDideban(HashtagSearchModel.Item ITEM, String str, Context context, int position) {
        // The view is inflated with a null parent because setContentView supplies the container.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_more, null);
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        dialog.setContentView(view);

        TextView name = dialog.findViewById(R.id.txt_name);
        if (name != null) {
            name.setText(str);
        }

        LinearLayout report = dialog.findViewById(R.id.report);
        LinearLayout delete = dialog.findViewById(R.id.delete);

        if (ITEM.createdByTheCurrentUser) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        if (report != null) {
            report.setOnClickListener(v -> {
                onItemListener.onReport(position);
                dialog.dismiss();
            });
        }

        if (delete != null) {
            delete.setOnClickListener(v -> {
                onItemListener.onDelete(position);
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    /**
     * Shows the categories in a horizontal list through a new CategoryListAdapter whose two
     * callbacks do nothing, so category taps have no effect here. The value 2 is passed through as
     * the adapter's third argument.
     */
    private void initCategoryListRecycler(List<CategoryTypeModel> modelList, RecyclerView recyclerView) {
        CategoryListAdapter adapter = new CategoryListAdapter(modelList, new OnItemListener() {
            @Override
            public void onItemClick(String name, int catId, String type) {

            }

            @Override
            public void onItemSelect(int position) {

            }
        }, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
