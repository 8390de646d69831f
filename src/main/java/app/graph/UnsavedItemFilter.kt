package app.graph

/** Accepts the items that the view model's unsavedItems does not contain. */
internal class UnsavedItemFilter(private val graph: GraphFragment) : (String) -> Boolean {
    override fun invoke(item: String) = filterItem(item)
    /**
     * invoke delegates here, so an instance works as a (String) -> Boolean.
     */
    fun filterItem(item: String): Boolean = !graph.viewModel.unsavedItems.contains(item)
}
