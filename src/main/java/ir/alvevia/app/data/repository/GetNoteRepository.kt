/*
 * Passes a token, a search string and a note list live data through a private helper to a new
 * GetNoteService.
 */
package ir.alvevia.app.data.repository

import androidx.lifecycle.MutableLiveData
import ir.alvevia.app.data.apiService.GetNoteService
import ir.alvevia.app.models.NoteModel

class GetNoteRepository {
    fun getNoteRepo(
        token: String,
        string: String,
        timeLiveData: MutableLiveData<List<NoteModel>>?
    ) {
        getNote(token, string, timeLiveData)
    }

    private fun getNote(
        token: String,
        string: String,
        subscribeLiveData: MutableLiveData<List<NoteModel>>?
    ) {
        // token and string share a type, so the compiler would not catch them swapped; keep the
        // order of GetNoteService.main.
        GetNoteService().main(token, string, subscribeLiveData)
    }
}
