/*
 * Tests RulesEngine in two ways. Event strings are parsed by DeferredCustomRuleAction.parse, with
 * inlineParse compiling each embedded expression, and then computed against an EvalContext.
 * Standalone expressions are parsed by inlineParse and executed for their value, params or
 * actions. Every case reads the same context, whose dynamic model is a referral object with age
 * 30, a 1, b 2 and a string name, so $-props resolve against it. The last test covers inputs that
 * must fail to parse and the token types the scanner produces.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.io.IoModule
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.model.MainDataModel
import com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model.DynamicUiDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesEngineTest {
    private val engine = RulesEngine()
    private val info = RulesEngine.ParserAdditionalInfo()
    /** A model read as the server sends it, its numbers in plain JSON. */
    private val referral = (IoModule.gson().fromJson(
        """{"type":"Object","class":"referral","props":[{"name":"age","type":"Number","value":30},{"name":"name","type":"String","value":"Ann"},
           {"name":"a","type":"Number","value":1},{"name":"b","type":"Number","value":2}]}""",
        TypedValue::class.java
    ) as TypedValue.Object).obj!!
    /**
     * The context is rooted at PropertyPath.root, so $name and $age resolve to the top-level props
     * of the referral model.
     */
    private val context = EvalContext(
        MainDataModel.default().copy(dynamicUiDataModel = DynamicUiDataModel.default().copy(model = TypedValue.Object(referral))),
        PropertyPath.root
    )

    /**
     * action parses an event string and then computes it against the context. Expressions such as
     * $name or #save($) are therefore already evaluated in the action it returns.
     */
    private fun action(event: String) = DeferredCustomRuleAction.parse(event) { engine.inlineParse(it, info) }.compute(context)
    /**
     * value returns the plain Kotlin value of the result, or null when evaluation yields no value.
     * An if with no matching branch and no else is one such case.
     */
    private fun value(expr: String) = engine.inlineParse(expr, info).execute(context).evalValue?.value

    @Test
    fun eventStringsComputeTheActionsThatTheRepositoryRuns() {
        // "nav:" gives a Nav to DynamicScreen with the flag true. A name=#call(...) pair after the
        // screen name becomes an Assign that wraps the Call. "navi:" instead names a Route
        // directly and sets the flag to false.
        assertEquals(
            CustomRuleAction.Nav(Route.DynamicScreen, true, "caseload", listOf(
                CustomRuleAction.Assign(PropertyPath.parse("searchResult"), listOf(CustomRuleAction.Call("client", "findAll", listOf())))
            )),
            action("nav: caseload searchResult=#call(client.findAll)")
        )
        assertEquals(CustomRuleAction.Update(PropertyPath.parse("name")), action("update: name"))
        assertEquals(CustomRuleAction.NavBack, action("navback"))
        assertEquals(CustomRuleAction.Nav(Route.DynamicScreen, true, "referral_new", listOf(CustomRuleAction.New("referral"))), action("nav: referral_new #new(referral)"))
        // #save($) with one argument takes the class from the model itself, here referral, and
        // saves the whole model. #save(client,$) names the class explicitly while saving the same
        // model.
        assertEquals(
            CustomRuleAction.Nav(Route.DynamicScreen, true, "back_referrals", listOf(CustomRuleAction.Save("referral", TypedValue.Object(referral)))),
            action("nav: back_referrals #save($)")
        )
        assertEquals(CustomRuleAction.Save("client", TypedValue.Object(referral)), action("nav: x #save(client,$)").let { (it as CustomRuleAction.Nav).actions.single() })
        assertEquals(CustomRuleAction.Nav(Route.LoginScreen, false), action("navi: LoginScreen"))
        // $name is resolved when the action is computed. The Get therefore carries the model's
        // current name string, not the expression text.
        assertEquals(CustomRuleAction.Get("client", "get", listOf("Ann")), (action("nav: x c=#get(client,\$name)") as CustomRuleAction.Nav).actions.single()
            .let { (it as CustomRuleAction.Assign).rhsActions.single() })
        assertEquals(CustomRuleAction.Show(listOf(PropertyPath.parse("name"))), action("show: name"))
        assertEquals(CustomRuleAction.Hide(listOf(PropertyPath.parse("name"), PropertyPath.parse("age"))), action("hide: name age"))
        // A second colon in the event string is rejected with an IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { action("nav: a: b") }
    }

    @Test
    fun ifElseifElseOverAPropWithArithmeticAndComparison() {
        // With age 30, $age + 1 == 31 is true, so the first branch runs. Replacing 31 with 99
        // falls through to else. Also replacing 40 with 30 makes the elseif branch match.
        val rule = "if (\$age + 1 == 31) { \"thirty\" } elseif (\$age == 40) { \"forty\" } else { \"other\" }"
        assertEquals("thirty", value(rule))
        assertEquals("other", value(rule.replace("31", "99")))
        assertEquals("forty", value(rule.replace("31", "99").replace("40", "30")))
        assertEquals(null, value("if (\$name == \"Bob\") { 1 }"))
    }

    @Test
    fun operatorsGroupByTheirLevelsAndEqualLevelsFoldLeftToRight() {
        // Multiplication binds tighter, so 3 * 4 is done first and 2 + 12 gives 14. Operators on
        // the same level fold left to right: 1 - 2 - 3 is (1 - 2) - 3 = -4, not 1 - (2 - 3) = 2,
        // and 8 / 2 * 2 is 8. Results come back as Double.
        assertEquals(14.0, value("2 + 3 * 4"))
        assertEquals(2.0, value("1 - 2 + 3"))
        assertEquals(-4.0, value("1 - 2 - 3"))
        assertEquals(8.0, value("8 / 2 * 2"))
        assertEquals(true, value("\$a == 1 and \$b == 2"))
        // "and" binds tighter than "or". Since $a == 1 is true, the whole expression is true
        // whatever the "and" part gives.
        assertEquals(true, value("\$a == 1 or \$b == 1 and \$a == 2"))
        assertEquals(31.0, value("\$age + 1"))
        assertEquals(true, value("1 + 2 == 3"))
        assertEquals(true, value("(1 == 1) xor (2 == 3)"))
        // Division follows Double arithmetic, so 1 / 0 gives positive infinity rather than
        // throwing. Adding a number and a string throws an IllegalStateException.
        assertEquals(Double.POSITIVE_INFINITY, value("1 / 0"))
        assertThrows(IllegalStateException::class.java) { value("1 + \"a\"") }
    }

    @Test
    fun blocksRunInOrderAndDelayedBlocksWait() {
        // A block runs its assignments in order and puts each one into params. The second
        // assignment reads the model's age, 30.
        val result = engine.inlineParse("{ a = 1; b = \$age }", info).execute(context)
        assertEquals(mapOf("a" to 1.0, "b" to 30.0), result.params)
        // A #{ } block is not run immediately. execute returns a DelayedExec action in its place.
        val delayed = engine.inlineParse("#{ a = 1 }", info).execute(context).actions.single()
        assertTrue(delayed is CustomRuleAction.DelayedExec)
        // %name reads from the params passed to execute. Inside a block, %x also sees the x
        // assigned earlier in that same block.
        assertEquals(TypedValue.String("Ann"), engine.inlineParse("%who", info).execute(context, params = mapOf("who" to "Ann")).evalValue)
        assertEquals("one", engine.inlineParse("{ x = 1; if (%x == 1) { \"one\" } else { \"other\" } }", info).execute(context).evalValue?.value)
    }

    @Test
    fun theScannerKeepsWholeNamesEmptyStringsAndTrailingSpace() {
        // The scanner must keep "notes" as a single name.
        assertEquals(CustomRuleAction.Update(PropertyPath.parse("notes")), action("update: notes"))
        assertEquals(true, value("\"\" == \"\""))
        // Whitespace and a newline after the last token are skipped before EOF.
        assertEquals(1.0, value("1 \n"))
    }

    @Test
    fun syntaxErrorsAreReported() {
        // Each of these throws an IllegalStateException: an unclosed brace, a dangling operator,
        // two expressions in a block with no separator, an else with no body, and a stray
        // parenthesis. The expression is passed as the assertion message, so a failure names the
        // input that caused it.
        listOf("if (\$age) {", "1 +", "{ 1 2 }", "if (\$age) { 1 } else", ")").forEach { expr ->
            assertThrows(expr, IllegalStateException::class.java) { engine.inlineParse(expr, info) }
        }
        // An unknown character fails in the scanner, before parsing starts, with a message that
        // gives its position.
        val error = assertThrows(IllegalStateException::class.java) { engine.inlineParse("1 ? 2", info) }
        assertTrue(error.message!!.startsWith("Scanner error pos"))
        // A dotted prop scans as a single PROP token, and a quoted string that contains a space
        // scans as a single STRING token. The list ends with EOF.
        assertEquals(
            listOf(RulesEngine.RuleTokenType.PROP, RulesEngine.RuleTokenType.EEQUALS, RulesEngine.RuleTokenType.STRING, RulesEngine.RuleTokenType.EOF),
            engine.scanner("\$a.b == \"x y\"").map { it.type }
        )
    }
}
