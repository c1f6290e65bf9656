/*
 * Inserts a post by passing a token, path, name, investment strategy, isin, category list, text
 * and two live data holders unchanged from insertPostRepo, through a private helper, to
 * InsertPostService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.InsertPostService
import ir.alvevia.app.models.CategoryTypeModel
import java.util.ArrayList
import okhttp3.ResponseBody

class InsertPostRepository {
    /**
     * liveData is nullable and carries a raw ResponseBody, while newOrderErrorLiveData is non-null
     * and carries a String.
     */
    fun insertPostRepo(
        token: String,
        path: String,
        name: String,
        investmentStrategy: String,
        isin: String,
        categoryIds: ArrayList<CategoryTypeModel>,
        text: String,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        insertPost(
            token,
            path,
            name,
            investmentStrategy,
            isin,
            categoryIds,
            text,
            liveData,
            newOrderErrorLiveData
        )
    }

    private fun insertPost(
        token: String,
        path: String,
        name: String,
        investmentStrategy: String,
        isin: String,
        categoryIds: ArrayList<CategoryTypeModel>,
        text: String,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        // Six of these arguments are String and all are positional, so their order must stay in
        // step with InsertPostService.main, or values land in the wrong fields with no compile
        // error.
        InsertPostService().main(
            token,
            path,
            name,
            investmentStrategy,
            isin,
            categoryIds,
            text,
            liveData,
            newOrderErrorLiveData
        )
    }
}
