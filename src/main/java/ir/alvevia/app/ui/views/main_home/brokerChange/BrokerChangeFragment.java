/*
 * Lets the user pick a listed symbol and an image, then submits a broker change request and shows
 * the outcome as messages in a list on the page. On view creation it logs in through
 * WebServiceViewModel; the login observer stores the token and then requests payment gateways.
 * Choosing a symbol opens StockSearchFragment inside fl_frame, and the chosen item comes back
 * through SearchViewModel to fill the detail panel. The picked image goes through decodeFile,
 * which sets the path and fileName fields. The continue button then sends token, path, fileName
 * and the symbol's isin, and the response observer queues a message and resets the form.
 */
package ir.alvevia.app.ui.views.main_home.brokerChange;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.alvevia.app.R;
import ir.alvevia.app.models.SearchModel;
import ir.alvevia.app.ui.adapter.SnackAdapter;
import ir.alvevia.app.ui.customViews.NormalSansTextView;
import ir.alvevia.app.ui.interfaces.OnItemListener;
import ir.alvevia.app.ui.viewmodels.SearchViewModel;
import ir.alvevia.app.ui.viewmodels.WebServiceViewModel;
import ir.alvevia.app.ui.views.main_dideban.StockSearchFragment;
import ir.alvevia.app.utils.ScalingUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class BrokerChangeFragment extends Fragment {
    private WebServiceViewModel wSViewModel;
    private SearchViewModel searchViewModel;

    /**
     * Backing list shared with snackAdapter. Each entry holds a "message" text and a "type" of
     * "error" or "message". It must be changed only together with a matching adapter notify call.
     */
    private ArrayList<HashMap<String, String>> messageQueue;
    private SnackAdapter snackAdapter;
    private RecyclerView rvSnack;
    private FrameLayout flMain;

    private LinearLayout llParent;
    private FrameLayout flFrame;
    private LinearLayout llLoading;

    private Button btnContinue;
    private ImageView imgImage;

    private TextView tvName;
    private TextView tvDesc;
    private TextView tvExchangeTitle;
    private TextView tvBoardTitle;

    private static final int REQUEST_CODE_PICK_IMAGE = 2;
    /**
     * Request code passed to ActivityCompat.requestPermissions for READ_EXTERNAL_STORAGE on
     * devices below Android 11.
     */
    private static final int REQUEST = 112;
    /**
     * Set by decodeFile from the picked image, either to the picked file itself or to its scaled
     * copy, and sent as the upload path on submit.
     */
    private String path;

    /**
     * Login token, null until the login observer runs; every later service call passes it.
     */
    private String token;
    private SearchModel selectedSearchModel;

    /**
     * Kept so the close observer removes the same instance that openSearchFragment added.
     */
    private StockSearchFragment stockSearchFragment;

    /**
     * Random name set by decodeFile on each decode that gets past the first step, and sent with
     * path on submit. It keeps the previous pick's value if decoding throws before it is set.
     */
    private String fileName;

    public static Fragment newInstance() {
        return new BrokerChangeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_broker_change,
                container,
                false
        );

        // View models are set up before views are bound. The LiveData observers registered here
        // deliver only once the view lifecycle is started, and by then initView has assigned every
        // field they touch.
        initViewModel();
        initView(v);

        return v;
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any result other than RESULT_CANCELED (0) is taken as a picked image.
                    if (result.getResultCode() != 0) {
                        // There are no request codes
                        Uri uri = result.getData().getData();

                        // The picked image is shown as a preview, and its fitted copy is kept in
                        // the path field for the submit request.
                        String pickedPath = getPath(uri);
                        // getPath returns null when the content query yields no cursor; the
                        // preview and path are then left unchanged.
                        if (pickedPath == null) {
                            return;
                        }
                        File targetFile = new File(pickedPath);
                        if (targetFile.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
                            imgImage.setImageBitmap(bitmap);
                            // The preview decodes the full file while path gets the fitted result,
                            // so the uploaded image can be smaller than the one shown.
                            path = decodeFile(pickedPath);
                        }
                    }
                }
            });

    private void initViewModel() {
        wSViewModel = ViewModelProviders.of(this).get(WebServiceViewModel.class);
        callLoginService();

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // A symbol chosen in the search screen hides the search container and shows its symbol,
        // title, exchange and board in the detail panel. It also enables submitting, since the
        // button only checks selectedSearchModel.
        searchViewModel.getPassDataResponse().observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                selectedSearchModel = response;
                flFrame.setVisibility(View.GONE);
                tvName.setText(String.valueOf(response.symbol));
                tvDesc.setText(String.valueOf(response.title));
                tvExchangeTitle.setText(String.valueOf(response.exchangeTitle));
                tvBoardTitle.setText(String.valueOf(response.boardTitle));
                llParent.setVisibility(View.VISIBLE);
            }
        });

        // Removes the search fragment that openSearchFragment added, identified by the stored
        // instance.
        searchViewModel.closeResponse().observe(getViewLifecycleOwner(), response -> {
            getParentFragmentManager().beginTransaction().remove(stockSearchFragment).commit();
        });

        // Chains the calls: the gateway request waits for a non-null login response because it
        // needs the token.
        wSViewModel.getLoginResponse().observe(getViewLifecycleOwner(), response -> {
            if (response != null) {
                token = response.token;

                callGatewayService();
            }
        });

        wSViewModel.getPaymentGatewaysResponse().observe(getViewLifecycleOwner(), response -> {
        });

        // Reads the body as JSON with a boolean "isError". On error the server's "message" is
        // queued with type error; otherwise a fixed confirmation text is queued with type message.
        wSViewModel.brokerChangeResponse().observe(getViewLifecycleOwner(), response -> {
            try {
                JSONObject responseObject = new JSONObject(response.string());
                boolean isError = responseObject.getBoolean("isError");

                // Instantiate the HashMap
                HashMap<String, String> map = new HashMap<>();
                if (isError) {
                    String errorMessage = responseObject.getString("message");

                    map.put("message", errorMessage);
                    map.put("type", "error");
                } else {
                    map.put("message", "درخواست شما ثبت شد");
                    map.put("type", "message");
                }

                handleSnack(map);

            } catch (Exception e) {
                // A parse failure or a missing key is rethrown unchecked, so the form reset below
                // runs only after a readable response.
                throw new RuntimeException(e);
            }

            // Clears the preview and the detail panel and swaps the loading view back for the
            // button; path, fileName and selectedSearchModel keep their values.
            imgImage.setImageDrawable(null);

            llParent.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
            btnContinue.setVisibility(View.VISIBLE);
        });
    }

    private void callLoginService() {
        wSViewModel.callLogin(
                "",
                "",
                0,
                "",
                "",
                false,
                false
        );
    }

    private void callGatewayService() {
        wSViewModel.getPaymentGateways(token);
    }

    /**
     * Expects selectedSearchModel to be non-null, which the button listener checks. The loading
     * view replaces the button until the response observer restores it.
     */
    private void callSubmitChangeService() {
        llLoading.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.GONE);
        wSViewModel.brokerChange(
                token,
                path,
                fileName,
                selectedSearchModel.isin
        );
    }

    private void initView(View v) {
        llLoading = v.findViewById(R.id.ll_loading);

        messageQueue = new ArrayList<HashMap<String, String>>();
        rvSnack = v.findViewById(R.id.rv_snack);
        initSnackRecycler();

        flMain = v.findViewById(R.id.fl_main);

        imgImage = v.findViewById(R.id.img_image);
        LinearLayout llImage = v.findViewById((R.id.ll_image));

        tvName = v.findViewById(R.id.tv_name);
        tvDesc = v.findViewById(R.id.tv_desc);
        tvExchangeTitle = v.findViewById(R.id.tv_exchange_title);
        tvBoardTitle = v.findViewById(R.id.tv_board_title);

        llParent = v.findViewById(R.id.ll_parent);

        flFrame = v.findViewById(R.id.fl_frame);

        btnContinue = v.findViewById(R.id.btn_continue);
        // Without a selected symbol the click only queues a fixed error message and sends nothing.
        btnContinue.setOnClickListener(view -> {
            if (selectedSearchModel != null) {
                callSubmitChangeService();
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("message", "سهم را انتخاب کنید");
                map.put("type", "error");
                handleSnack(map);
            }
        });

        NormalSansTextView edtSearch = v.findViewById(R.id.edt_search);
        edtSearch.setOnClickListener(view -> openSearchFragment());

        llImage.setOnClickListener(view -> {
            // From Android 11 the picker opens only with all-files access; without it the user is
            // sent to the settings screen. Older versions ask for READ_EXTERNAL_STORAGE at runtime
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    pickMedia();
                } else {
                    requestPermission();
                }
            } else {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!hasPermissions(getContext(), permissions)) {
                    ActivityCompat.requestPermissions(requireActivity(), permissions, REQUEST);
                } else {
                    pickMedia();
                }
            }
        });
    }

    private void pickMedia() {
        // ACTION_PICK on the MediaStore images collection returns a content URI, which getPath
        // resolves to a file path.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        someActivityResultLauncher.launch(photoPickerIntent);
    }

    /**
     * Returns true if the context or the array is null, or if the array is empty; otherwise it
     * returns false as soon as one permission is not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermission() {
        // Tries this package's own settings screen first and falls back to the general all-files
        // access list if starting it throws.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", requireContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            //below android 11
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivityForResult(intent, 2296);
        }
    }

    private void openSearchFragment() {
        flFrame.setVisibility(View.VISIBLE);
        // A new search fragment is made on each open and shares this fragment's SearchViewModel,
        // so its results reach the observers in initViewModel.
        stockSearchFragment = new StockSearchFragment(
                searchViewModel,
                false
        );

        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // The transaction goes on the back stack, so Back reverses it and removes the search
        // screen.
        transaction.replace(R.id.fl_frame, stockSearchFragment, "searchForDideban");
        transaction.addToBackStack("searchForDideban");
        transaction.commit();
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column of the first row.
     * The cursor is closed on every exit from the try.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = requireContext().getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        // Returns null when the resolver gives no cursor.
        return null;
    }

    /**
     * Fits the image into 400 by 600. Images already within bounds keep their path. Larger ones
     * are written as a scaled JPEG copy under the Alvevia folder, and that copy's path is returned.
     * Either way fileName gets a new random name. Any failure falls back to the original path.
     */
    private String decodeFile(String path) {

        // Stays null unless the scaling branch sets it, in which case the method returns the input
        // path.
        String strMyImagePath = null;

        Bitmap scaledBitmap = null;

        try {
            Bitmap unscaledBitmap = ScalingUtilities.decodeFile(path, 400, 600,
                    ScalingUtilities.ScalingLogic.FIT);

            // For example, a 300 by 500 decode fits and the input path comes back unchanged. A
            // decode larger in either dimension, such as 500 by 600, takes the scaling branch.
            if (unscaledBitmap.getWidth() <= 400 && unscaledBitmap.getHeight() <= 600) {
                String extr = Environment.getExternalStorageDirectory().toString();
                File mFolder = new File(extr + "/Alvevia");
                if (!mFolder.exists()) {
                    mFolder.mkdir();
                }

                String s = UUID.randomUUID().toString() + ".png";

                fileName = s;

                // Only the dimensions were needed here, so the bitmap is recycled before
                // returning.
                unscaledBitmap.recycle();

                return path;
            } else {
                // Part 1: Decode image
                scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, 400, 600,
                        ScalingUtilities.ScalingLogic.FIT);

                // Store to tmp file

                String extr = Environment.getExternalStorageDirectory().toString();
                File mFolder = new File(extr + "/Alvevia");
                if (!mFolder.exists()) {
                    mFolder.mkdir();
                }

                String s = UUID.randomUUID().toString() + ".png";

                File f = new File(mFolder.getAbsolutePath(), s);

                strMyImagePath = f.getAbsolutePath();
                fileName = s;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);

                    // Writes JPEG at quality 75 out of 100.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);

                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                scaledBitmap.recycle();
            }
        } catch (Throwable e) {
        }

        // Falls back to the input path when decoding throws before the scaled copy's path is
        // recorded.
        if (strMyImagePath == null) {
            return path;
        }

        return strMyImagePath;

    }

    /**
     * Tapping a message (onItemSelect) removes it from the queue and the adapter. The item
     * animator is turned off so removals and inserts redraw at once.
     */
    private void initSnackRecycler() {
        OnItemListener onItemListener = new OnItemListener() {
            @Override
            public void onItemClick(String text, int position, String addiction) {
            }

            @Override
            public void onItemSelect(int position) {
                try {

                    // Exceptions are swallowed, so an out-of-range stale position leaves the list
                    // unchanged.
                    messageQueue.remove(position);

                    snackAdapter.notifyItemRemoved(position);

                } catch (Exception ignored) {
                }
            }
        };

        snackAdapter = new SnackAdapter(messageQueue, onItemListener);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvSnack.setAdapter(snackAdapter);
        rvSnack.setLayoutManager(layoutManager);
        rvSnack.setItemAnimator(null);
    }

    // Handle Adding items to recycler in order to show in snack
    private void handleSnack(HashMap<String, String> message) {
        // Both branches append at the end, since index 0 equals size on an empty list. For
        // example, with two queued messages the new one goes to index 2 and position 2 is
        // notified.
        if (messageQueue.size() > 0) {
            messageQueue.add(messageQueue.size(), message);
            snackAdapter.notifyItemInserted(messageQueue.size() - 1);
        } else {
            messageQueue.add(0, message);
            snackAdapter.notifyItemInserted(0);
        }
    }
}
