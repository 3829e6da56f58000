package extras

import androidx.lifecycle.viewmodel.CreationExtras

// The extras a view-model factory reads.
typealias ExtrasBundle = CreationExtras
