package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.cachedIn
import j6.ParamsRepository
import java.util.HashMap
import n4.z1_2
import o6.ParamsRequest

class ParamsViewModel(private val repository: ParamsRepository) : ViewModel() {
	
	private val prefix: String = ""
	private val params: HashMap<String, Any> = hashMapOf()
	
	init {
		// Builds the paged flow and caches it in the view-model scope
		Pager(z1_2()) {
			// The factory runs for each new paging generation, so every refresh builds a fresh
			// ParamsRequest.
			ParamsRequest(repository, prefix, params)
		}
			.flow
			.cachedIn(viewModelScope)
	}
	
}
