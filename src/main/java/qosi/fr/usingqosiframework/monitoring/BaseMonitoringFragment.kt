package qosi.fr.usingqosiframework.monitoring

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import qosi.fr.usingqosiframework.R

/**
 * The monitoring tab's holder, which shows a progress wheel until the start or results screen
 * takes its place.
 */
abstract class BaseMonitoringFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_monitoring, container, false)
}
