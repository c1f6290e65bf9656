/*
 * Shows a quiz as a list of questions, each with four options in a radio group. The chosen option
 * is stored back into the question object as a number from 1 to 4, so answers live in the list the
 * caller passed in, which is kept by reference. bind first restores the stored answer with the
 * listener detached, then attaches a listener that records new choices.
 */
package ir.alvevia.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.OnlineQuizModel;
import ir.alvevia.app.ui.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.ViewHolder> {
    private final OnItemListener onItemListener;
    private List<OnlineQuizModel.Result> structs;

    /**
     * The list is stored as given; getItemCount reads its size, so it must not be null.
     */
    public QuizAdapter(ArrayList<OnlineQuizModel.Result> structs, OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
        this.structs = structs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        view = layoutInflater.inflate(R.layout.row_quiz, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(structs.get(position),holder);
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


    /**
     * Swapping the list redraws all rows; answers already chosen stay in the old list's objects.
     */
    public void setDataSource(ArrayList<OnlineQuizModel.Result> structs) {
        this.structs = structs;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final RadioButton rbOne;
        private final RadioButton rbTwo;
        private final RadioButton rbThree;
        private final RadioButton rbFour;

        private final RadioGroup radioGroup;

        /**
         * bind reaches the group and its buttons through the holder argument, which
         * onBindViewHolder passes as this same holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            rbOne = itemView.findViewById(R.id.rb_one);
            rbTwo = itemView.findViewById(R.id.rb_two);
            rbThree = itemView.findViewById(R.id.rb_three);
            rbFour = itemView.findViewById(R.id.rb_four);
            radioGroup = itemView.findViewById(R.id.radio_group);
        }


        private void bind(final OnlineQuizModel.Result new_stock, ViewHolder holder) {

            tvName.setText(String.valueOf(new_stock.question));

            // Options A to D map to the four buttons in order, matching the answer codes 1 to 4
            // used below.
            rbOne.setText(String.valueOf(new_stock.optionA));
            rbTwo.setText(String.valueOf(new_stock.optionB));
            rbThree.setText(String.valueOf(new_stock.optionC));
            rbFour.setText(String.valueOf(new_stock.optionD));

            // detach the listener so restoring the saved answer doesn't overwrite it
            holder.radioGroup.setOnCheckedChangeListener(null);

            // Checking one button in a RadioGroup unchecks the others, so one setChecked is
            // enough. Any code outside 1 to 4, such as 0, clears the group instead, so a recycled
            // row shows no leftover choice.
            switch (new_stock.submitedAnswer) {
                case 1:
                    holder.rbOne.setChecked(true);
                    break;
                case 2:
                    holder.rbTwo.setChecked(true);
                    break;
                case 3:
                    holder.rbThree.setChecked(true);
                    break;
                case 4:
                    holder.rbFour.setChecked(true);
                    break;
                default:
                   holder.radioGroup.clearCheck();
                   break;
            }

            // The lambda captures this bind's model. Setting a new listener on every bind makes a
            // recycled holder write into the question it now shows, not an earlier one.
            holder.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // Choosing the third button, for example, sets submitedAnswer to 3; any other id,
                // such as -1, leaves the stored answer unchanged.
                if (checkedId == R.id.rb_one){
                    new_stock.submitedAnswer = 1;
                }else if (checkedId == R.id.rb_two){
                    new_stock.submitedAnswer = 2;
                }else if (checkedId == R.id.rb_three){
                    new_stock.submitedAnswer = 3;
                }else if (checkedId == R.id.rb_four){
                    new_stock.submitedAnswer = 4;
                }
            });
        }

    }
}
