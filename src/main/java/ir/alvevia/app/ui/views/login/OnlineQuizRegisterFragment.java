/*
 * Runs a registration step that loads a multiple-choice quiz, checks the answers locally and
 * submits them once enough are correct. It first logs in through WebServiceViewModel, then uses
 * the returned token to build the quiz adapter and request questions. The next button needs every
 * question answered and at least seven correct before it sends the codes and answers. Otherwise it
 * queues error snacks and reloads a new question set. A non-null submit response moves the host
 * forward through RegisterPageListener.
 */
package ir.alvevia.app.ui.views.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.OnlineQuizModel;
import ir.alvevia.app.ui.adapter.QuizAdapter;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.interfaces.RegisterPageListener;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineQuizRegisterFragment extends Fragment {
    private final RegisterPageListener pageListener;
    private TextView tvPlaceholder;
    private LinearLayout llPlaceholder;
    private LinearLayout llLoading;
    private SnackAdapter snackAdapter;
    private QuizAdapter agreementsAdapter;
    private WebServiceViewModel wSViewModel;
    private String token;
    private RecyclerView rvSnack, rvAgreements;
    private ArrayList<HashMap<String, String>> messageQueue;
    private FrameLayout flMain;
    /**
     * Kept as a field so the quiz observer can scroll the list back to the top when new questions
     * arrive.
     */
    private LinearLayoutManager linearLayoutManagerOne;
    /**
     * Questions shown by QuizAdapter. submitedAnswer is 0 until the user picks an option, and it
     * is reset to 0 for each fresh set.
     */
    private final ArrayList<OnlineQuizModel.Result> agreementsList = new ArrayList<>();
    private final ArrayList<OnlineQuizModel.Result> quizResults = new ArrayList<>();
    private int clickedPosition;
    public OnlineQuizRegisterFragment() {
        this(forward -> { });
    }

    public OnlineQuizRegisterFragment(RegisterPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public static Fragment newInstance(RegisterPageListener pageListener) {
        return new OnlineQuizRegisterFragment(pageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz, container, false);

        initViews(v);
        initViewModels();
        
        return v;
    }

    private void initViews(View v) {
        LinearLayout btn_next = v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First pass: any question still at 0 blocks submission and shows a single error
                // snack instead.
                boolean checkResult = true;
                for (int i = 0; i < agreementsList.size(); i++) {
                    if (agreementsList.get(i).submitedAnswer == 0) {
                        checkResult = false;
                    }
                }
                if (checkResult) {
                    int isRight = 0;
                    // Counts the questions where the picked option equals the correct answer.
                    for (int i = 0; i < agreementsList.size(); i++) {
                        if (agreementsList.get(i).submitedAnswer == agreementsList.get(i).answer) {
                            isRight++;
                        }
                    }
                    // Submission needs at least seven correct. With 10 questions and 7 right,
                    // isRight is 7, which is above 6, so the answers are submitted; with 6 right,
                    // the failure messages show instead.
                    if (isRight > 6) {
                        JSONArray jsonArray = new JSONArray();
                        // Each entry becomes {"code": question code, "answer": picked option}, in
                        // list order.
                        for (int i = 0; i < agreementsList.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code", agreementsList.get(i).code);
                                jsonObject.put("answer", agreementsList.get(i).submitedAnswer);
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                // A failure here aborts the click instead of sending a partial
                                // array.
                                throw new RuntimeException(e);
                            }
                        }

                        wSViewModel.onlineQuizResult(token, jsonArray);
                    } else {
                        HashMap<String, String> itemMap = new HashMap<>();
                        itemMap.put("message", "نمره دریافتی شما کمتر از حدنصاب");
                        itemMap.put("type", "error");
                        handleSnack(itemMap);

                        // On the failure path, the second error appears after 1 s and the quiz
                        // reloads at the same moment. The third message follows 1 s later, about 2
                        // s after the click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> itemMap = new HashMap<>();
                                itemMap.put("message", "حداقل باید به ۷ سوال پاسخ درست دهید");
                                itemMap.put("type", "error");
                                handleSnack(itemMap);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HashMap<String, String> itemMap = new HashMap<>();
                                        itemMap.put("message", "سوالات بروزرسانی شد، لطفا مجددا به سوالات پاسخ دهید");
                                        itemMap.put("type", "message");
                                        handleSnack(itemMap);
                                    }
                                }, 1000);
                                // Requests a new question set; its observer replaces the list and
                                // resets every answer.
                                callAgreementsService();
                            }
                        }, 1000);
                    }
                } else {
                    HashMap<String, String> itemMap = new HashMap<>();
                    itemMap.put("message", "لطفا به همه سوالات پاسخ دهید");
                    itemMap.put("type", "error");
                    handleSnack(itemMap);
                }

            }
        });

        LinearLayout btn_pre = v.findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false asks the host to go back one page.
                pageListener.onNext(false);
            }
        });

        // Must be created before initSnackRecycler, which builds the adapter around it.
        messageQueue = new ArrayList<>();
        rvSnack = v.findViewById(R.id.rv_snack);
        initSnackRecycler();
        flMain = v.findViewById(R.id.fl_main);
        rvAgreements = v.findViewById(R.id.rv_admin_messages);
        tvPlaceholder = v.findViewById(R.id.tv_placeholder);
        llPlaceholder = v.findViewById(R.id.ll_placeholder);
        llLoading = v.findViewById(R.id.ll_loading);
    }

    private void callLoginService() {
        wSViewModel.callLogin("", "", 0, "", "", false, false);
    }

    private void initViewModels() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        llLoading.setVisibility(View.VISIBLE);
        callLoginService();

        // The token must arrive before the adapter is built and the questions are requested.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), loginDto -> {
            if (loginDto != null) {
                token = loginDto.token;
                initAgreementsAdapter();
                callAgreementsService();
            }
        });

        wSViewModel.getOnlineQuizResponse().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                agreementsList.clear();
                // Replaces the old questions in place, so the adapter, which was given this same
                // list, sees the new set.
                agreementsList.addAll(result.result);
                agreementsAdapter.setDataSource(agreementsList);
                // Fresh questions start unanswered, so the next button's checks apply to them.
                for (int i = 0; i < agreementsList.size(); i++) {
                    agreementsList.get(i).submitedAnswer = 0;
                }
                if (agreementsList.size() > 0) {
                    tvPlaceholder.setVisibility(View.GONE);
                    llPlaceholder.setVisibility(View.GONE);
                } else {
                    llPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setVisibility(View.VISIBLE);
                    tvPlaceholder.setText("هیچ پیامی پیدا نشد!");
                }
                // Returns to the first question after every load or reload.
                linearLayoutManagerOne.scrollToPositionWithOffset(0, 0);
            }
            llLoading.setVisibility(View.GONE);
        });

        // A non-null submit result advances to the next page. On null, the user stays and only the
        // spinner is hidden.
        wSViewModel.onlineQuizResultResponse().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                pageListener.onNext(true);
            }
            llLoading.setVisibility(View.GONE);
        });
    }

    /**
     * Shows the spinner until the quiz observer hides it.
     */
    private void callAgreementsService() {
        llLoading.setVisibility(View.VISIBLE);
        wSViewModel.getOnlineQuiz(token);
    }

    private void callAcceptAgreement(int id) {
        wSViewModel.acceptAgreement(token, id);
    }

    private void initAgreementsAdapter() {
        agreementsAdapter = new QuizAdapter(agreementsList, new OnItemListener() {
            @Override
            public void onItemClick(String item, int position, String phone) {

            }

            @Override
            public void onItemSelect(int position) {

            }
        });
        linearLayoutManagerOne = new LinearLayoutManager(getContext());
        rvAgreements.setAdapter(agreementsAdapter);
        rvAgreements.setLayoutManager(linearLayoutManagerOne);
    }

    private void initSnackRecycler() {
        snackAdapter = new SnackAdapter(messageQueue, new OnItemListener() {

            @Override
            public void onItemClick(String item, int position, String phone) {

            }

            @Override
            public void onItemSelect(int position) {
                // Tapping a snack removes it from the list. A stale position throws, and the
                // exception is ignored.
                try {
                    messageQueue.remove(position);
                    snackAdapter.notifyItemRemoved(position);
                } catch (Exception ignore) {
                }
            }
        });
        // This local variable hides the field of the same name, so the field stays bound to the
        // quiz list for scrolling.
        LinearLayoutManager linearLayoutManagerOne = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(linearLayoutManagerOne);
        rvSnack.setItemAnimator(null);
    }

    /**
     * Appends to the end in both branches. With an empty list, index 0 is also the size; with 3
     * rows, the new one is inserted and notified at index 3.
     */
    private void handleSnack(HashMap<String, String> itemMap) {
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), itemMap);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);

        } else {
            messageQueue.add(0, itemMap);
            snackAdapter.notifyItemInserted(0);
        }
    }
}
