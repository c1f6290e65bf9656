/*
 * Shows CommentsModel.Item comments with the author's name and either a profile picture or a text
 * badge. Rows the current user created get a more button that opens a bottom sheet. Choosing
 * delete there passes the row's position to OnItemListener and closes the sheet. Pictures are
 * loaded with Picasso from an address built by UrlManager.at from the user's picture name.
 */
package ir.alvevia.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import ir.alvevia.app.G;
import ir.alvevia.app.R;
import ir.alvevia.app.models.CommentsModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.utils.UrlManager;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private List<CommentsModel.Item> structs;

    private int selected = 10000;
    private ViewHolder selectedHolder;
    private final OnItemListener onItemListener;

    public CommentsAdapter(List<CommentsModel.Item> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row uses the same row_comments layout. Which parts show depends on the comment's
        // data at bind time.
        View view = inflater.inflate(R.layout.row_comments, parent, false);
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
    public void setDataSource(List<CommentsModel.Item> structs) {
        this.structs = structs;
        selected = 1000;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView tvMore, imgImage;
        private final TextView tvName, tvAuthorName, tvLogo;

        public ViewHolder(View itemView) {
            super(itemView);

            tvMore = itemView.findViewById(R.id.tv_more);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAuthorName = itemView.findViewById(R.id.tv_author_name);
            tvLogo = itemView.findViewById(R.id.tv_author_logo);
            imgImage = itemView.findViewById(R.id.img_profile);
        }

        private void bind(CommentsModel.Item result) {
            tvName.setText(result.text);

            // Both branches set the more button's visibility, so a recycled row never keeps a more
            // button from another user's comment.
            if (result.createdByTheCurrentUser) {
                tvMore.setVisibility(View.VISIBLE);

                // The position is read when the more button is tapped. From then on it is fixed
                // inside the sheet's delete handler, even if the list changes while the sheet is
                // open.
                tvMore.setOnClickListener(v -> showBottomSheetDideban(result, "", v.getContext(), getAbsoluteAdapterPosition()));
            } else
                tvMore.setVisibility(View.GONE);

            // The author's user object is dereferenced here without a check, so every item is
            // expected to carry one.
            tvAuthorName.setText(result.user.userName);

            // Without a picture name, a text badge with the user name replaces the image. Both
            // branches set both visibilities so a recycled row never keeps the other state.
            if (result.user.pictureName == null) {
                imgImage.setVisibility(View.GONE);

                tvLogo.setVisibility(View.VISIBLE);
                tvLogo.setText(result.user.userName);

            } else {
                imgImage.setVisibility(View.VISIBLE);
                tvLogo.setVisibility(View.GONE);

                // The picture name is appended to a fixed profile-image path and passed through
                // UrlManager.at before loading.
                final String image = UrlManager.at("https://social.example/api/image/profile/" + result.user.pictureName);
                // fit() scales the image to the ImageView's measured size, so Picasso waits for
                // layout before loading. centerCrop then fills the view and crops the overflow.
                Picasso.get().load(image).fit().centerCrop().into(imgImage);
            }
        }
    }

    public void deselectItem() {
        try {
            selectedHolder.tvName.setTypeface(G.lightSans);
            selectedHolder.tvName.setTextColor(G.foreground);
            selectedHolder.tvName.setBackgroundResource(R.drawable.ripple_chip);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new BottomSheetDialog from bottom_sheet_more on each call. The name field shows the
     * image argument, the report entry is hidden, and only the delete entry acts.
     */
    public void showBottomSheetDideban(CommentsModel.Item result, String image, Context context, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_more, null);

        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        dialog.setContentView(view);

        final TextView txtName = dialog.findViewById(R.id.txt_name);
        if (txtName != null)
            txtName.setText(image);

        final LinearLayout llReport = dialog.findViewById(R.id.report);
        final LinearLayout llDelete = dialog.findViewById(R.id.delete);

        llReport.setVisibility(View.GONE);
        if (llDelete != null)
            llDelete.setOnClickListener(v -> {
                // Reports the position captured when the sheet opened, then dismisses. The
                // listener decides what deleting means.
                onItemListener.onItemSelect(position);

                dialog.dismiss();
            });


        dialog.show();
    }
}
