/*
 * Renders social posts, each row with author, HTML body with tappable hashtags, an optional post
 * image, like and comment counts, a trade-direction badge and a nested horizontal list of
 * categories. User actions are reported to the OnItemListenerSocial with the row's position read
 * at tap time. Likes are also applied to the bound item and the row at once, without waiting for
 * any reply. The more icon opens a bottom sheet whose report and delete actions go to the same
 * listener. Each bind re-sets the listeners and visibilities it uses, so a recycled row shows the
 * new post's state.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import ir.alvevia.app.models.PostsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.OnItemListenerSocial;
import ir.alvevia.app.utils.TextFormatter;
import ir.alvevia.app.utils.UrlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialPostsAdapter extends RecyclerView.Adapter<SocialPostsAdapter.ViewHolder> {

    /**
     * bind receives these same item objects, so like changes made on tap are stored here and
     * survive scrolling and rebinding.
     */
    private List<PostsModel.Item> structs;
    private final OnItemListenerSocial onItemListener;
    public final TextFormatter textFormatter = new TextFormatter();
    private String type;

    public SocialPostsAdapter(List<PostsModel.Item> structs, OnItemListenerSocial onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_social_post, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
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
    public void setDataSource(ArrayList<PostsModel.Item> data) {
        // Swaps in the new list reference and rebinds every row.
        structs = data;
        notifyDataSetChanged();
    }

    public class ViewHolder extends
            RecyclerView.ViewHolder {
        private final TextView tvAuthorLogo;
        private final TextView tvName;
        private final TextView tvId;
        private final ImageView img;
        private final CardView cvImg;
        private final LinearLayout llParent;
        private final TextView tvText;
        private final ImageView imgLike;
        private final TextView tvLikes;
        private final TextView tvComments;
        private final ImageView imgComment;
        private final ImageView tvMore;
        private final LinearLayout cvStrategy;
        private final TextView txtStrategy;
        private final ImageView imgStrategy;
        private final ImageView imgProfile;
        private final RecyclerView rvCategoryList;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAuthorLogo = itemView.findViewById(R.id.tv_author_logo);
            tvName = itemView.findViewById(R.id.tv_author_name);
            tvId = itemView.findViewById(R.id.tv_author_id);
            tvText = itemView.findViewById(R.id.tv_text);
            tvLikes = itemView.findViewById(R.id.tv_likes);
            img = itemView.findViewById(R.id.img);
            llParent = itemView.findViewById(R.id.ll_parent);
            cvImg = itemView.findViewById(R.id.cv_img);
            imgLike = itemView.findViewById(R.id.img_like);
            tvMore = itemView.findViewById(R.id.tv_more);
            cvStrategy = itemView.findViewById(R.id.cv_strategy);
            imgStrategy = itemView.findViewById(R.id.img_strategy);
            txtStrategy = itemView.findViewById(R.id.txt_strategy);
            rvCategoryList = itemView.findViewById(R.id.rv_dideban_groups);
            imgComment = itemView.findViewById(R.id.img_comment);
            tvComments = itemView.findViewById(R.id.tv_comments);
            imgProfile = itemView.findViewById(R.id.img_profile);

        }

        @SuppressLint("SetTextI18n")
        private void bind(final PostsModel.Item struct) {

            // Listeners are replaced on every bind so they capture the current item; the position
            // is read when tapped.
            imgComment.setOnClickListener(view -> onItemListener.addComment(getAbsoluteAdapterPosition()));

            // The bottom sheet gets an empty title and the position at tap time.
            tvMore.setOnClickListener(view -> showBottomSheetDideban(struct, "", view.getContext(), getAbsoluteAdapterPosition()));

            // A null or empty category list hides the nested list; otherwise a fresh adapter is
            // built for it on every bind.
            if (struct.categories != null) {
                if (struct.categories.size() > 0) {
                    rvCategoryList.setVisibility(View.VISIBLE);
                    initCategoryListRecycler(struct.categories, rvCategoryList);
                } else {
                    rvCategoryList.setVisibility(View.GONE);
                }
            } else {
                rvCategoryList.setVisibility(View.GONE);
            }

            // A null or zero investmentStrategy hides the badge. Otherwise the description is
            // shown and sets the arrow: the first literal gives -45 degrees in blue, the second 45
            // degrees in red, and any other text leaves it flat in the foreground color.
            if (struct.investmentStrategy != null) {
                if (struct.investmentStrategy != 0) {
                    cvStrategy.setVisibility(View.VISIBLE);
                    txtStrategy.setText(struct.investmentStrategyDescription);
                    if (struct.investmentStrategyDescription.equals("خرید")) {
                        imgStrategy.setRotation(-45);
                        imgStrategy.setColorFilter(cvStrategy.getContext().getResources().getColor(R.color.blue_primary));
                    } else if (struct.investmentStrategyDescription.equals("فروش")) {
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

            // Zero comments hides the counter instead of showing 0.
            if (struct.commentsCount > 0) {
                tvComments.setVisibility(View.VISIBLE);
                tvComments.setText(struct.commentsCount.toString());
            } else {
                tvComments.setVisibility(View.GONE);
            }

            if (struct.likesCount > 0) {
                tvLikes.setVisibility(View.VISIBLE);
                tvLikes.setText(struct.likesCount.toString());
            } else {
                tvLikes.setVisibility(View.GONE);
            }

            // The icon follows the item's flag on each bind; taps below change that flag locally.
            if (struct.likedByTheCurrentUser) {
                imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav_filled));
            } else {
                imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav));
            }

            // Optimistic toggle: the listener is told first, the device vibrates for 50 ms, then
            // the icon, flag and count change locally. Example: liked with 1 like, a tap calls
            // onDisLike, the count drops to 0 and the counter hides; a second tap calls onLike and
            // shows 1 again.
            imgLike.setOnClickListener(view -> {
                if (struct.likedByTheCurrentUser) {
                    onItemListener.onDisLike(getAbsoluteAdapterPosition());
                    G.VIB.vibrate(50);
                    imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav));
                    struct.likedByTheCurrentUser = false;
                    struct.likesCount = struct.likesCount - 1;
                    tvLikes.setText(String.valueOf(struct.likesCount));
                    if (struct.likesCount > 0) {
                        tvLikes.setVisibility(View.VISIBLE);
                    } else {
                        tvLikes.setVisibility(View.GONE);
                    }
                } else {
                    onItemListener.onLike(getAbsoluteAdapterPosition());
                    G.VIB.vibrate(50);
                    imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav_filled));
                    struct.likedByTheCurrentUser = true;
                    struct.likesCount = struct.likesCount + 1;
                    tvLikes.setText(String.valueOf(struct.likesCount));
                    if (struct.likesCount > 0) {
                        tvLikes.setVisibility(View.VISIBLE);
                    } else {
                        tvLikes.setVisibility(View.GONE);
                    }
                }
            });

            // With a profile picture name, Picasso loads it into imgProfile, fitted and
            // center-cropped, and the text logo is hidden; otherwise the user name is shown in the
            // logo view instead.
            if (struct.user.pictureName != null) {
                imgProfile.setVisibility(View.VISIBLE);
                tvAuthorLogo.setVisibility(View.GONE);
                String url = UrlManager.at("https://images.example/api/image/profile/" + struct.user.pictureName);
                Picasso.get()
                        .load(url)
                        .fit()
                        .centerCrop()
                        .into(imgProfile);
            } else {
                imgProfile.setVisibility(View.GONE);
                tvAuthorLogo.setVisibility(View.VISIBLE);
                tvAuthorLogo.setText(String.valueOf(struct.user.userName));
            }

            tvName.setText(String.valueOf(struct.user.alias));
            // The handle gets an @ prefix, so userName trader1 shows as @trader1.
            tvId.setText("@" + struct.user.userName);

            // The HTML body must be set first, because makeHashtagsClickable builds its spans from
            // the text view's current text.
            Objects.requireNonNull(tvText).setText(Html.fromHtml(struct.text, Html.FROM_HTML_MODE_COMPACT));
            makeHashtagsClickable(tvText);

            // cvImg is made visible before the check. A null or empty pictureName hides the card.
            try {
                cvImg.setVisibility(View.VISIBLE);
                if (struct.pictureName != null && struct.pictureName.length() > 0) {
                    String url = UrlManager.at("https://images.example/api/image/post/" + struct.pictureName);
                    Picasso.get()
                            .load(url)
                            .fit()
                            .centerCrop()
                            .into(img);

                    // Tapping the row passes the bitmap currently in img; if Picasso has not
                    // finished loading, the drawable is null and null is passed with the position.
                    llParent.setOnClickListener(view -> {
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
                    // Clearing the listener stops a recycled holder from reporting an image tap
                    // for a post that has no picture.
                    llParent.setOnClickListener(null);
                }
            } catch (Exception ignore) {
                // A failure here is only logged; the rest of the row was already filled in above.
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Wraps every hashtag in the text view's current text in a ClickableSpan, then sets the result
     * back on the same view.
     */
    private void makeHashtagsClickable(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());

        // Without flags, \w matches only ASCII letters, digits and underscore, so in "see #abc_1!"
        // the match is "#abc_1" and the "!" is left out.
        Pattern pattern = Pattern.compile("#(\\w+)");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            // group() includes the leading #, and that whole string goes to onItemClick with 0 and
            // an empty string.
            final String hashtag = matcher.group();

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onItemListener.onItemClick(hashtag, 0, "");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Hashtags are drawn blue and without underline.
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // LinkMovementMethod is what lets taps on a span reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds and shows a bottom sheet for one post; pos is fixed when the sheet opens and is what
     * onReport or onDelete receives.
     */
    public void showBottomSheetDideban(PostsModel.Item parent, String title, Context context, int pos) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_more, null);

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        dialog.setContentView(view);

        TextView txtName = dialog.findViewById(R.id.txt_name);
        if (txtName != null) {
            txtName.setText(title);
        }

        LinearLayout report = dialog.findViewById(R.id.report);
        LinearLayout delete = dialog.findViewById(R.id.delete);


        // Delete is offered only on posts created by the current user.
        if (parent.createdByTheCurrentUser) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        if (report != null) {
            // Each action calls the listener first, then dismisses the sheet.
            report.setOnClickListener(unevenView -> {
                onItemListener.onReport(pos);
                dialog.dismiss();
            });
        }

        if (delete != null) {
            delete.setOnClickListener(unevenView -> {
                onItemListener.onDelete(pos);
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    /**
     * Fills the nested category list with a CategoryListAdapter whose listener does nothing, laid
     * out horizontally; a new adapter and layout manager replace the old ones on each bind.
     */
    private void initCategoryListRecycler(List<CategoryTypeModel> struct, RecyclerView rvCategoryList) {
        CategoryListAdapter adapter = new CategoryListAdapter(struct, new OnItemListener() {
            @Override
            public void onItemClick(String text, int which, String addcomment) {

            }

            @Override
            public void onItemSelect(int pos) {

            }
        }, 2);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false);
        rvCategoryList.setAdapter(adapter);
        rvCategoryList.setLayoutManager(linearLayoutManager1);
    }

}
