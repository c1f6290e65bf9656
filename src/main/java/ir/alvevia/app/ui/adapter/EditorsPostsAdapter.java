/*
 * Binds a feed of social posts showing an author picture or name badge, alias and handle, an HTML
 * body with clickable hashtags, an optional picture, an investment strategy badge, category chips,
 * and like and comment counters. Each bind sets the visibility of every optional view in both
 * branches, so reused holders carry nothing over from the previous post. User actions go to the
 * OnItemListenerSocial: likes and dislikes are reported and applied to the model and views at
 * once, and a picture tap passes the loaded bitmap. Hashtags pass their text, and the "more"
 * button opens a bottom sheet whose report and delete entries call back with the post's position.
 */
package ir.alvevia.app.ui.adapter;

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
import ir.alvevia.app.models.EditorPicModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.OnItemListenerSocial;
import ir.alvevia.app.utils.TextFormatter;
import ir.alvevia.app.utils.UrlManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditorsPostsAdapter extends RecyclerView.Adapter<EditorsPostsAdapter.ViewHolder> {

    private final OnItemListenerSocial onItemListener;
    public final TextFormatter textFormatter = new TextFormatter();

    private List<EditorPicModel.Item> structs;
    private String type;

    public EditorsPostsAdapter(List<EditorPicModel.Item> structs, OnItemListenerSocial onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.row_social_post, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Get the data model based on position
        // Set item views based on your views and data model
        EditorPicModel.Item m = structs.get(position);
        viewHolder.bind(m);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return structs.size();
    }


    /**
     * The list is stored by reference and every row is rebound; changes made to it later need
     * another notify to appear.
     */
    public void setDataSource(ArrayList<EditorPicModel.Item> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvAuthorLogo;
        private final TextView tvName;
        private final TextView tvId;
        private final TextView tvText;
        private final ImageView img;
        private final LinearLayout llParent;
        private final CardView cvImg;
        private final TextView tvLikes;
        private final ImageView imgLike;
        private final ImageView tvMore;
        private final LinearLayout cvStrategy;
        private final ImageView imgStrategy;
        private final TextView txtStrategy;
        private final RecyclerView rvCategoryList;
        private final ImageView imgComment;
        private final TextView tvComments;
        private final ImageView imgProfile;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAuthorLogo = itemView.findViewById(R.id.tv_author_logo);
            tvName = itemView.findViewById(R.id.tv_author_name);
            tvId = itemView.findViewById(R.id.tv_author_id);
            tvText = itemView.findViewById(R.id.tv_text);
            img = itemView.findViewById(R.id.img);
            llParent = itemView.findViewById(R.id.ll_parent);
            cvImg = itemView.findViewById(R.id.cv_img);
            tvLikes = itemView.findViewById(R.id.tv_likes);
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

        private void bind(EditorPicModel.Item model) {

            // Comment taps report getAbsoluteAdapterPosition(), read when tapped so it follows
            // inserts and removals made after binding.
            imgComment.setOnClickListener(v -> onItemListener.addComment(getAbsoluteAdapterPosition()));

            // The sheet gets an empty title and the position at tap time; its report and delete
            // entries call back with that position.
            tvMore.setOnClickListener(v -> showBottomSheetDideban(model, "", v.getContext(), getAbsoluteAdapterPosition()));

            // A null list and an empty list are treated alike and hide the nested category row.
            // Otherwise a new CategoryListAdapter and layout manager are built on every bind.
            if (model.categories != null) {
                if (model.categories.size() > 0) {
                    rvCategoryList.setVisibility(View.VISIBLE);
                    initCategoryListRecycler(model.categories, rvCategoryList);
                } else {
                    rvCategoryList.setVisibility(View.GONE);
                }
            } else {
                rvCategoryList.setVisibility(View.GONE);
            }


            // The strategy badge appears only for a non-null, non-zero code. Its text is the
            // description, and the description, not the code, picks the arrow. "خرید" (buy) turns
            // it -45 degrees in blue, "فروش" (sell) turns it +45 degrees in red, and any other
            // text leaves it level in the foreground color.
            if (model.investmentStrategy != null) {
                if (model.investmentStrategy != 0) {
                    cvStrategy.setVisibility(View.VISIBLE);
                    txtStrategy.setText(model.investmentStrategyDescription);
                    if (model.investmentStrategyDescription.equals("خرید")) {
                        imgStrategy.setRotation(-45);
                        imgStrategy.setColorFilter(cvStrategy.getContext().getResources().getColor(R.color.blue_primary));
                    } else if (model.investmentStrategyDescription.equals("فروش")) {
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

            // Counters are shown only when above zero; a count of 0 hides the number and leaves
            // only the icon.
            if (model.commentsCount > 0) {
                tvComments.setVisibility(View.VISIBLE);
                tvComments.setText(model.commentsCount.toString());
            } else {
                tvComments.setVisibility(View.GONE);
            }

            if (model.likesCount > 0) {
                tvLikes.setVisibility(View.VISIBLE);
                tvLikes.setText(model.likesCount.toString());
            } else {
                tvLikes.setVisibility(View.GONE);
            }

            // The icon follows the model's liked flag on every bind, so a holder reused from a
            // liked post does not keep the filled heart.
            if (model.likedByTheCurrentUser) {
                imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav_filled));
            } else {
                imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav));
            }

            // The toggle is applied locally right after the listener call: the flag flips,
            // G.VIB.vibrate(50) is called, the icon swaps and the count moves by one. The model
            // object itself is changed, so a later rebind of this row shows the new state without
            // reloading. For example, a liked post with 3 likes becomes unliked with 2, and one
            // with 1 like drops to 0 and hides the counter.
            imgLike.setOnClickListener(v -> {
                if (model.likedByTheCurrentUser) {
                    onItemListener.onDisLike(getAbsoluteAdapterPosition());
                    model.likedByTheCurrentUser = false;
                    G.VIB.vibrate(50);
                    imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav));
                    model.likesCount = model.likesCount - 1;
                    tvLikes.setText(String.valueOf(model.likesCount));
                    if (model.likesCount > 0) {
                        tvLikes.setVisibility(View.VISIBLE);
                    } else {
                        tvLikes.setVisibility(View.GONE);
                    }
                } else {
                    onItemListener.onLike(getAbsoluteAdapterPosition());
                    model.likedByTheCurrentUser = true;
                    G.VIB.vibrate(50);
                    imgLike.setImageDrawable(G.context.getDrawable(R.drawable.ico_fav_filled));
                    model.likesCount = model.likesCount + 1;
                    tvLikes.setText(String.valueOf(model.likesCount));
                    if (model.likesCount > 0) {
                        tvLikes.setVisibility(View.VISIBLE);
                    } else {
                        tvLikes.setVisibility(View.GONE);
                    }

                }
            });

            // With a profile picture name, the image is loaded by Picasso, fitted and
            // center-cropped into imgProfile, and the text badge is hidden. Without one, the badge
            // shows the user name instead.
            if (model.user.pictureName != null) {
                imgProfile.setVisibility(View.VISIBLE);
                tvAuthorLogo.setVisibility(View.GONE);
                String imgUrl = UrlManager.at("https://api.example/api/image/profile/" + model.user.pictureName);
                Picasso
                        .get()
                        .load(imgUrl)
                        .fit()
                        .centerCrop()
                        .into(imgProfile);
            } else {
                imgProfile.setVisibility(View.GONE);
                tvAuthorLogo.setVisibility(View.VISIBLE);
                tvAuthorLogo.setText(String.valueOf(model.user.userName));
            }

            tvName.setText(String.valueOf(model.user.alias));
            // The handle is the user name prefixed with "@", so "trader1" shows as "@trader1".
            tvId.setText("@" + model.user.userName);

            // FROM_HTML_MODE_COMPACT turns the body's HTML tags into styled text. Hashtag links
            // are added only after this because makeHashtagsClickable reads back what the view now
            // holds.
            Objects.requireNonNull(tvText).setText(Html.fromHtml(model.text, Html.FROM_HTML_MODE_COMPACT));
            makeHashtagsClickable(tvText);

            try {
                // Made visible first so that a holder recycled from a post without a picture shows
                // the card again. A null or empty pictureName then hides it.
                cvImg.setVisibility(View.VISIBLE);

                // Only a non-null, non-empty pictureName loads the post image and makes the card
                // clickable. Otherwise the card is hidden and the click listener is cleared, so a
                // recycled holder does not report another post's picture.
                if (model.pictureName != null && model.pictureName.length() > 0) {
                    String imgUrl = UrlManager.at("https://api.example/api/image/post/" + model.pictureName);
                    Picasso
                            .get()
                            .load(imgUrl)
                            .fit()
                            .centerCrop()
                            .into(img);

                    llParent.setOnClickListener(v -> {
                        // If Picasso has not yet set a drawable, null goes to onItemSelect in
                        // place of a bitmap; otherwise the drawable is read as a BitmapDrawable
                        // and its bitmap passed on.
                        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
                        Bitmap bm;
                        if (drawable != null) {
                            bm = drawable.getBitmap();
                            onItemListener.onItemSelect(getAbsoluteAdapterPosition(), bm);
                        } else onItemListener.onItemSelect(getAbsoluteAdapterPosition(), null);
                    });
                } else {
                    cvImg.setVisibility(View.GONE);
                    llParent.setOnClickListener(null);
                }

            } catch (Exception e) {
                // Failures in the picture block are only logged, leaving the rest of the row as
                // already bound.
                e.printStackTrace();
            }

        }
    }

    /**
     * Wraps the view's current text in a SpannableString and adds a ClickableSpan over each match;
     * a tap sends the whole match, '#' included, to onItemClick with position 0. In Java, \w
     * matches only ASCII letters, digits and underscore unless UNICODE_CHARACTER_CLASS is set. So
     * "see #abc_1, now" links "#abc_1", while a hashtag written in non-Latin letters gets no link.
     */
    private void makeHashtagsClickable(final TextView textView) {
        final SpannableString ss = new SpannableString(textView.getText());
        final Pattern pattern = Pattern.compile("#(\\w+)");
        final Matcher matcher = pattern.matcher(ss);

        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            final String hashtag = matcher.group();

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onItemListener.onItemClick(hashtag, 0, "");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Links are drawn blue without underline, after super applies the default link
                    // styling.
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
            };

            ss.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // spans are drawn but never fire.
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a new bottom sheet from bottom_sheet_more on each call, with the given name as its
     * title. Delete is shown only for posts created by the current user. Report and delete each
     * call the listener with the position passed in, then close the sheet.
     */
    public void showBottomSheetDideban(EditorPicModel.Item model, String name, Context context, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_more, null);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);

        bottomSheetDialog.setContentView(view);

        TextView txtTitle = bottomSheetDialog.findViewById(R.id.txt_name);
        if (txtTitle != null) {
            txtTitle.setText(name);
        }
        LinearLayout report = bottomSheetDialog.findViewById(R.id.report);
        LinearLayout delete = bottomSheetDialog.findViewById(R.id.delete);
        if (model.createdByTheCurrentUser) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        if (report != null) {
            report.setOnClickListener(v -> {
                onItemListener.onReport(position);
                bottomSheetDialog.dismiss();
            });
        }
        if (delete != null) {
            delete.setOnClickListener(v -> {
                onItemListener.onDelete(position);
                bottomSheetDialog.dismiss();
            });
        }
        bottomSheetDialog.show();
    }

    /**
     * Category chips are laid out horizontally. Both methods of the listener given to
     * CategoryListAdapter are empty, so taps on a chip are not reported onward from this adapter.
     */
    private void initCategoryListRecycler(List<CategoryTypeModel> categories, RecyclerView recyclerView) {
        CategoryListAdapter adapter = new CategoryListAdapter(categories, new OnItemListener() {
            @Override
            public void onItemClick(String url, int position, String isFavorite) {

            }

            @Override
            public void onItemSelect(int position) {


            }

        }, 2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context, RecyclerView.HORIZONTAL, false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
