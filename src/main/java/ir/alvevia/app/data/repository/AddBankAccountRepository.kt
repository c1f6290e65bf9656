package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData

import ir.alvevia.app.data.apiService.AddBankAccountService

import okhttp3.ResponseBody

class AddBankAccountRepository {


    /**
     * The six String arguments from token to branchName, then accountType, are forwarded strictly
     * in this order.
     * Swapping any two still compiles. liveData may be null, but the error LiveData may not.
     */
    fun addBankAccountRepo(
        token: String, accountNumber: String, iban: String, bankId: String, branchCode: String,
        branchName: String, accountType: Int, liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        addBankAccount(
            token,
            accountNumber,
            iban,
            bankId,
            branchCode,
            branchName,
            accountType,
            liveData,
            newOrderErrorLiveData
        )
    }

    private fun addBankAccount(
        token: String,
        accountNumber: String,
        iban: String,
        bankId: String,
        branchCode: String,
        branchName: String,
        accountType: Int,
        liveData: MutableLiveData<ResponseBody>?,
        newOrderErrorLiveData: MutableLiveData<String>
    ) {
        AddBankAccountService().main(
            token,
            accountNumber,
            iban,
            bankId,
            branchCode,
            branchName,
            accountType,
            liveData,
            newOrderErrorLiveData
        )
    }

}
