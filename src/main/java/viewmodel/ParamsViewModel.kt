package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import j6.ParamsRepository
import java.util.HashMap
import paging.ParamsPagingSource

class ParamsViewModel(private val repository: ParamsRepository) : ViewModel() {
	
	private val prefix: String = ""
	private val params: HashMap<String, Any> = hashMapOf()
	
	// The factory runs for each new paging generation, so every refresh builds a fresh
	// ParamsPagingSource.
	val paramsFlow = Pager(PagingConfig(pageSize = 20)) { ParamsPagingSource(repository, prefix, params) }
		.flow.cachedIn(viewModelScope)
	
}
