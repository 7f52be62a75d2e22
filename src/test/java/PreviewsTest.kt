/*
 * Renders each listed screen preview on its own in a plain activity and checks that a known piece
 * of its sample data appears on screen. The companion's table supplies one test case per preview:
 * a name, a sample text and the composable. The runner builds an instance for each case, and its
 * rule chain registers the activity before the compose rule starts it. The single test then sets
 * the preview as content and looks for the text.
 */
import androidx.compose.runtime.Composable
import com.ralrirex.mobiemr.frismkotlin.Host
import androidx.compose.ui.test.hasText
import org.junit.Assert.assertTrue
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.ClientOverviewPreview
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.cohort.CohortEventAttendancePreview
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.previews.CaseloadPreview
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.previews.CohortAddMembersPreview
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.previews.ReferralsSearchClientPreview
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.referral.ReferralPreviewNewPreview
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters

@RunWith(ParameterizedRobolectricTestRunner::class)
/**
 * Each preview composes with the app's widgets and shows a value from its sample data.
 */
class PreviewsTest(private val name: String, private val sample: String, private val preview: @Composable () -> Unit) {
    /**
     * plainCompose gives the chained rule first and the bare compose rule second; only the chain
     * is a JUnit rule, so the activity is registered before the compose rule launches it.
     */
    private val host = Host.plainCompose()
    private val rule = host.second

    @get:Rule
    val chain = host.first

    @Test
    fun composesAndShowsItsSampleData() {
        // Each case composes only its own preview, directly in the plain activity and outside
        // MainActivity, so the preview must bring any sample data it shows.
        rule.setContent { preview() }
        // substring = true lets the sample sit inside a longer text, so "Mkoba Clinic" would match
        // a node reading "Referred to Mkoba Clinic"; with no matching node the assertion fails,
        // naming the preview and the sample.
        assertTrue("$name shows \"$sample\"", rule.onAllNodes(hasText(sample, substring = true)).fetchSemanticsNodes().isNotEmpty())
    }

    /**
     * Each entry such as "Home" to "Caseload" to { ... } groups as ("Home" to "Caseload") to the
     * lambda, because infix calls bind left to right; the map flattens it to arrayOf("Home",
     * "Caseload", lambda), in the order of the constructor's parameters.
     */
    companion object {
        @JvmStatic
        @Parameters(name = "{0}")
        fun previews(): List<Array<Any>> = listOf<Pair<Pair<String, String>, @Composable () -> Unit>>(
            "BackReferral" to "Mkoba Clinic" to { BackReferralPreviewPreview() },
            "BackReferrals" to "NAC Bindura Ward 3" to { BackReferralsScreenPreview() },
            "ClientCohortDashboard" to "DREAMS CSE Cohorts" to { ClientCohortDashboardScreenWidgetPreview() },
            "ClientCohortEventNew" to "DREAMS CSE" to { ClientCohortEventNewPreview() },
            "ClientCohortEvent" to "Relationships" to { ClientCohortEventPreview() },
            "ClientCohorts" to "Bob’s Bottle Store Hotspot" to { ClientCohortsPreview() },
            "Client" to "Client Details" to { ClientPreview() },
            "ClientReferralNew" to "Pre-ART registration" to { ClientReferralNewPreview() },
            "ClientReferral" to "Mkoba Clinic" to { ClientReferralPreviewPreview() },
            "ClientReferrals" to "Bindura Polyclinic" to { ClientReferralsScreenPreview() },
            "ClientRiskAssessment" to "KP SW Risk Assessment" to { ClientRiskAssessmentPreview() },
            "ClientRiskAssessmentStageNew" to "Young Age" to { ClientRiskAssessmentStageNewPreview() },
            "ClientRiskAssessmentStage" to "Sex Work Risk Assessment" to { ClientRiskAssessmentStagePreview() },
            "ClientScreen" to "Client Details" to { ClientScreenPreview() },
            "ClientSupportingInformationNew" to "Date of last HIV Test" to { ClientSupportingInformationNewPreview() },
            "ClientSupportingInformation" to "Date of last HIV Test" to { ClientSupportingInformationPreview() },
            "CohortClientScreen" to "Enroll" to { CohortClientScreenPreview() },
            "CohortDashboard" to "Condom distribution" to { CohortDashboardScreenWidgetPreview() },
            "CohortEdit" to "Bob’s Bottle Store Hotspot" to { CohortEditPreview() },
            "CohortEnrolments" to "Mary Jane" to { CohortEnrolmentsPreview() },
            "CohortEventNew" to "Schedule Event" to { CohortSessionPreview() },
            "CohortEvent" to "Murambinda growth point" to { CohortEventPreview() },
            "Cohort" to "Add Cohort" to { CohortPreview() },
            "Cohorts" to "Jacaranda Primary School CSE" to { CohortsPreview() },
            "Feedback" to "Appropriate referral" to { FeedbackPreview() },
            "Home" to "Caseload" to { HomePreviewPreview() },
            "OutwardReferrals" to "NAC Bindura Ward 3" to { OutwardReferralsScreenPreview() },
            "ReferralClientScreen" to "Refer" to { ReferralClientScreenPreview() },
            "Referral" to "Mkoba Clinic" to { ReferralPreviewPreview() },
            "Referrals" to "Back Referrals" to { ReferralsPreview() },
            "SupportingInformationBackReferral" to "Positive" to { SupportingInformationBackReferralViewPreview() },
            "SupportingInformationOutwardReferral" to "Date of last HIV Test" to { SupportingInformationViewPreview() },
            "SupportingInformation" to "Date of last HIV Test" to { SupportingInformationPreview() },
            "ClientOverview" to "Mutare" to { ClientOverviewPreview() },
            "CohortEventAttendance" to "Mary Doe" to { CohortEventAttendancePreview() },
            "Caseload" to "James Bond" to { CaseloadPreview() },
            "CohortAddMembers" to "Jane Doe" to { CohortAddMembersPreview() },
            "ReferralsSearchClient" to "James Bond" to { ReferralsSearchClientPreview() },
            "ReferralNew" to "ART refill" to { ReferralPreviewNewPreview() },
        ).map { arrayOf(it.first.first, it.first.second, it.second) }
    }
}
