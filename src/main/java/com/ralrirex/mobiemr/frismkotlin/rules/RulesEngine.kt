/*
 * Compiles rule expression text into Eval trees and runs them against an EvalContext. Text passes
 * through scanner, a lazy tokenizer, into a recursive-descent parser that threads an immutable
 * ParserState, holding the lookahead token, over one shared token iterator. Binary operators are
 * ordered with a pair of operator and operand stacks in processBinaryEval. parse() compiles a rule
 * list into a TopEval keyed by event and makes it the default program, while inline() compiles one
 * snippet and registers it under a fresh EvalRef. execute runs a registered Eval, else the default
 * rules, else falls back to evalContext.toResult(), and every parse failure surfaces as
 * IllegalStateException.
 */
package com.ralrirex.mobiemr.frismkotlin.rules

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.Rule
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min

@Singleton
class RulesEngine @Inject constructor() {

    /**
     * Key whose entry starts as DoNothing and is overwritten with the compiled rules by each
     * parse() call.
     */
    private val defaultRef = EvalRef(UUID.randomUUID())
    /**
     * Entries are added by inline() under new random keys and, for defaultRef, replaced by
     * parse().
     */
    private val evalRefMap = mutableMapOf<EvalRef, Eval>(defaultRef to DoNothing)

    /**
     * Set only by parse(); execute checks isInitialized before touching it.
     */
    lateinit var rules: Eval

    /**
     * Parsing happens before the key is created, so a parse error leaves the map unchanged; two
     * calls with identical source get two different keys.
     */
    fun inline(source: String, info: ParserAdditionalInfo): EvalRef {
        return parseStringIn(source, info).let {
            val ref = EvalRef(UUID.randomUUID())
            evalRefMap[ref] = it
            ref
        }
    }

    /**
     * Same parsing as inline() but nothing is registered, so the caller must keep the returned
     * Eval.
     */
    fun inlineParse(source: String, info: ParserAdditionalInfo): Eval {
        return parseStringIn(source, info)
    }

    /**
     * A null ref, or one not present in the map, falls back to the rules from parse(); before any
     * parse() that path returns evalContext.toResult() without evaluating anything.
     */
    fun execute(evalContext: EvalContext, evalRef: EvalRef? = null): EvalResult {

        return if (evalRef != null && evalRefMap[evalRef] != null) {
            evalRefMap[evalRef]!!.execute(evalContext)
        } else {
            if (this::rules.isInitialized) {
                rules.execute(evalContext)
            } else {
                evalContext.toResult()
            }
        }
    }

    /**
     * Data class equality compares the UUID, so any EvalRef carrying the same UUID finds the same
     * map entry.
     */
    data class EvalRef(val ref: UUID)

    /**
     * Carried unchanged in every ParserState built during one parse.
     */
    data class ParserAdditionalInfo(
        val baseDataPath: PropertyPath? = null,
        val baseUiPath: PropertyPath? = null
    )

    /**
     * value holds the string between quotes for STRING, the matched name for PROP, PARAM, ACTION,
     * VAR and ID, a Double for NUMBER and a position message for ERROR; other types leave it null.
     */
    data class RuleToken(val type: RuleTokenType, val value: Any? = null)

    enum class RuleTokenType {
        IF,
        ELSE,
        PLUS,
        MINUS,
        MUTIPLY,
        DIVIDE,
        OR,
        AND,
        NOT,
        XOR,
        EQUALS,
        EEQUALS,
        LBRACE,
        RBRACE,
        LCBRACE,
        RCBRACE,
        PROP,
        STRING,
        PARAM,
        ERROR,
        ACTION,
        EOF,
        COMMA,
        ID,
        NUMBER,
        ELSEIF,
        VAR,
        SEMICOLON,
        DELAYED_BLOCK;

        /**
         * A pending operator is folded before a new one when it binds at least as tightly: "*" and
         * "/" before "+" and "-", then "==", "and", "xor", "or", and the assignment "=" last.
         * Operators of one level fold left to right, so "a - b + c" is (a - b) + c and
         * "a + b * c" is a + (b * c).
         */
        fun priorityLeftToRight(op: RuleTokenType): Boolean {
            return this.level() >= op.level()
        }

        /**
         * Every type not listed, EQUALS and NOT included, has level 0. A pending "=" therefore
         * never folds before an arriving operator of a higher level, while "a = b = c" folds the
         * first "=" because 0 >= 0, giving (a = b) = c.
         */
        private fun level() = when (this) {
            MUTIPLY, DIVIDE -> 6
            PLUS, MINUS -> 5
            EEQUALS -> 4
            AND -> 3
            XOR -> 2
            OR -> 1
            else -> 0
        }
    }

    /**
     * Matches either a dot optionally followed by a word, or a run of word characters, then any
     * number of ".word" parts: "a.b.c", ".x.y" and a lone "." all match. It never matches empty
     * text.
     */
    val idRegex = """(?:(?:\.(?:\w[\w_]*)?)|(?:[\w_]+))(?:\.[\w_]+)*""".toRegex()
    /**
     * Unsigned decimal only: "12" and "3.5" match, and for "3." only "3" is taken.
     */
    val numberRegex = """\d+(\.\d+)?""".toRegex()
    val ws = """\s+""".toRegex()

    /**
     * Each iterator() call starts a new cursor at 0, and tokens are produced only as the parser
     * pulls them.
     */
    fun scanner(s: String): Iterable<RuleToken> {
        return object : Iterable<RuleToken> {
            override fun iterator(): Iterator<RuleToken> {
                return object : Iterator<RuleToken> {

                    /**
                     * Cursor into s; every match helper advances it past what it consumed.
                     */
                    var i = 0
                    /**
                     * Set once EOF has been returned; the parser relies on hasNext turning false
                     * exactly then.
                     */
                    var done = false

                    override fun hasNext(): Boolean {
                        return !done
                    }

                    private fun matchKeyword(key: String): Boolean {
                        // Matches the literal text at the cursor and advances past it only on
                        // success. The substring is clamped so a key near the end of the input
                        // does not read past it. A word such as "or" matches only as a whole word,
                        // not as the start of a name such as "order".
                        return (s.substring(i, min(s.length, i + key.length)) == key &&
                                !(key[0].isLetter() && s.getOrNull(i + key.length)?.let { it.isLetterOrDigit() || it == '_' } == true)).apply {
                            if (this)
                                i += key.length
                        }
                    }

                    /**
                     * Only called after next() has checked that i is inside s.
                     */
                    private fun get(): Char {
                        return s[i]
                    }

                    /**
                     * Returns "" and leaves the cursor in place when no name starts here, so "$ x"
                     * yields PROP with value "" followed by ID "x".
                     */
                    private fun matchId(): String {
                        return idRegex.matchAt(s, i)?.let {
                            i = it.range.last + 1
                            it.value
                        } ?: ""
                    }

                    /**
                     * Throws parseError when no number starts at the cursor.
                     */
                    private fun matchNumber(): Double {
                        return numberRegex.matchAt(s, i)?.let {
                            i = it.range.last + 1
                            it.value.toDouble()
                        } ?: throw parseError()
                    }

                    /**
                     * The end text is placed inside a character class, which works for the single
                     * quote character passed here. For input abc" + 1 it returns "abc" and moves
                     * past the closing quote. Without a closing quote it returns "" and does not
                     * move, so the rest is scanned as ordinary tokens. A string cannot contain the
                     * quote itself.
                     */
                    private fun matchUntil(end: String): String {
                        val endmatch = """[^$end]*$end""".toRegex()
                        return endmatch.matchAt(s, i)?.let {
                            i = it.range.last + 1
                            it.value.dropLast(1)
                        } ?: ""
                    }

                    private fun matchWhitespace() {
                        ws.matchAt(s, i)?.let {
                            i = it.range.last + 1
                        }
                    }

                    override fun next(): RuleToken {
                        // When the input is exhausted, trailing whitespace included, exactly one
                        // EOF token is produced, and then hasNext turns false.
                        matchWhitespace()
                        if (i < s.length) {
                            return when {
                                // Multi-character operators are built from single-character
                                // matches: "=" is followed by a check for a second "=", and "#" by
                                // a check for "{".
                                matchKeyword("if") -> RuleToken(RuleTokenType.IF)
                                matchKeyword("elseif") -> RuleToken(RuleTokenType.ELSEIF)
                                matchKeyword("else") -> RuleToken(RuleTokenType.ELSE)
                                matchKeyword("+") -> RuleToken(RuleTokenType.PLUS)
                                matchKeyword("-") -> RuleToken(RuleTokenType.MINUS)
                                matchKeyword("*") -> RuleToken(RuleTokenType.MUTIPLY)
                                matchKeyword("/") -> RuleToken(RuleTokenType.DIVIDE)
                                matchKeyword("or") -> RuleToken(RuleTokenType.OR)
                                matchKeyword("and") -> RuleToken(RuleTokenType.AND)
                                matchKeyword("not") -> RuleToken(RuleTokenType.NOT)
                                matchKeyword("xor") -> RuleToken(RuleTokenType.XOR)
                                matchKeyword("(") -> RuleToken(RuleTokenType.LBRACE)
                                matchKeyword(")") -> RuleToken(RuleTokenType.RBRACE)
                                matchKeyword("{") -> RuleToken(RuleTokenType.LCBRACE)
                                matchKeyword("}") -> RuleToken(RuleTokenType.RCBRACE)
                                matchKeyword(",") -> RuleToken(RuleTokenType.COMMA)
                                matchKeyword(";") -> RuleToken(RuleTokenType.SEMICOLON)
                                // "==" gives EEQUALS, and a lone "=" gives EQUALS.
                                matchKeyword("=") ->
                                    if (matchKeyword("=")) RuleToken(RuleTokenType.EEQUALS) else RuleToken(
                                        RuleTokenType.EQUALS
                                    )
                                // The opening quote is already consumed here; matchUntil takes the
                                // text up to and including the closing quote.
                                matchKeyword("\"") -> RuleToken(RuleTokenType.STRING, matchUntil("\""))
                                matchKeyword("$") -> RuleToken(RuleTokenType.PROP, matchId())
                                matchKeyword("%") -> RuleToken(RuleTokenType.PARAM, matchId())
                                // "#{" opens a delayed block, and "#name" gives ACTION "name".
                                matchKeyword("#") ->
                                    if (matchKeyword("{")) RuleToken(RuleTokenType.DELAYED_BLOCK) else RuleToken(
                                        RuleTokenType.ACTION, matchId()
                                    )
                                matchKeyword("@") -> RuleToken(RuleTokenType.VAR, matchId())
                                get().isDigit() -> RuleToken(RuleTokenType.NUMBER, matchNumber())
                                matchKeyword("#") -> RuleToken(RuleTokenType.ACTION, matchId())
                                else -> matchId().let { str ->
                                    if (str.isNotEmpty()) {
                                        RuleToken(RuleTokenType.ID, str)
                                    } else {
                                        // Nothing matched: the cursor jumps to the end so the
                                        // following call yields EOF, and the message keeps the
                                        // start position for parseEval to throw.
                                        val startedi = i
                                        i = s.length
                                        RuleToken(RuleTokenType.ERROR, "Scanner error pos: $startedi")
                                    }
                                }
                            }

                        } else {
                            // Any further next() call returns EOF again, because the cursor stays
                            // at the end; nextToken can therefore safely pull past EOF.
                            done = true
                            return RuleToken(RuleTokenType.EOF)
                        }
                    }
                }
            }
        }
    }

    /**
     * groupBy keeps the first-seen order of events and the rule order within each event. The whole
     * map is built before assignment, so a parse error in any rule leaves the previous rules and
     * the defaultRef entry untouched. Each successful call replaces the whole previous program.
     */
    fun parse(rules: List<Rule>, info: ParserAdditionalInfo = ParserAdditionalInfo()): Eval {
        rules.groupBy { it.event }.map { (event, eventRules) ->
            event to eventRules.map { parseRule(it, info) }
        }.toMap().let {
            this.rules = TopEval(it)
        }
        evalRefMap[defaultRef] = this.rules
        return this.rules
    }

    private fun parseRule(rule: Rule, info: ParserAdditionalInfo): Eval {
        // A rule without an expression compiles to DoNothing.
        return rule.expr?.let { parseStringIn(it, info) } ?: DoNothing
    }

    private fun parseStringIn(expr: String, info: ParserAdditionalInfo): Eval {
        return scanner(expr).let {
            parseToken(it, info)
        }
    }

    private fun parseToken(tokens: Iterable<RuleToken>, info: ParserAdditionalInfo): Eval {

        val iterator = tokens.iterator()

        // The scanner always yields at least EOF, so this first next() cannot fail even on empty
        // text.
        return ParserState(iterator.next(), iterator, info).let { it ->
            parseBlock(it)
        }.let {
            it.eval
        }
    }

    /**
     * States made by nextToken share one iterator, so an older state cannot be rewound: calling
     * nextToken on any state pulls the next unread token.
     */
    data class ParserState(
        val next: RuleToken,
        val tokens: Iterator<RuleToken>,
        val info: ParserAdditionalInfo
    )

    /**
     * Parses expressions separated by ";" until "}" or EOF and returns the state still positioned
     * on that token, which the caller consumes. hasNext is false only once EOF is the lookahead,
     * so empty text gives DoNothing. "a; b" gives BlockEval, while "a" and "a;" give a alone. A
     * delayed block is always wrapped, even around one expression.
     */
    private fun parseBlock(parserState: ParserState, delayed: Boolean = false): ParserResult {

        val exprs = mutableListOf<Eval>()

        var prev = parserState

        while (prev.tokens.hasNext()) {
            parseEval(prev).let {
                exprs.add(it.eval)
                prev = it.parserState
                // After ";" the next expression starts; when ";" is followed by EOF, hasNext is
                // then false and the loop ends.
                if (it.parserState.next.type == RuleTokenType.SEMICOLON) {
                    prev = nextToken(prev)
                } else if (it.parserState.next.type == RuleTokenType.RCBRACE || it.parserState.next.type == RuleTokenType.EOF) {
                    break
                } else {
                    // Two expressions without a separator, such as "a b", end up here.
                    throw parseError("Illegal syntax")
                }
            }
        }
        return when {
            // Reached only with EOF as lookahead; "{ }" does not get here, because its "}" is
            // handed to parseEval, which throws.
            exprs.size == 0 -> ParserResult.toResult(prev, DoNothing)
            exprs.size == 1 && !delayed -> ParserResult.toResult(prev, exprs[0])
            else -> ParserResult.toResult(prev, BlockEval(exprs, delayed))
        }
    }

    /**
     * The state's lookahead is always the first token after the parsed expression.
     */
    data class ParserResult(val parserState: ParserState, val eval: Eval) {
        companion object {
            fun toResult(state: ParserState, eval: Eval): ParserResult {
                return ParserResult(state, eval)
            }
        }
    }

    // The operator stacks are shared with the expression this one is the right operand of, so that
    // operators that follow fold by their priority; a bracket or block starts its own.
    private fun parseEval(
        state: ParserState,
        prevOps: ArrayDeque<RuleTokenType> = ArrayDeque(),
        prevEvals: ArrayDeque<Eval> = ArrayDeque()
    ): ParserResult {
        return when (state.next.type) {
            RuleTokenType.IF -> parseIf(state).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            // The bracketed expression gets fresh stacks, so its operators fold inside the
            // brackets. The next token, the closing ")" in well-formed input, is then skipped, and
            // the whole bracket joins the outer chain as one operand.
            RuleTokenType.LBRACE -> parseEval(state.let {
                nextToken(it)
            }).let { r ->
                nextToken(r.parserState).let {
                    ParserResult.toResult(it, r.eval)
                }
            }.let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            // "#{ a }" gives BlockEval with the delayed flag even for a single expression, and the
            // closing "}" is skipped.
            RuleTokenType.DELAYED_BLOCK -> parseBlock(state.let {
                nextToken(it)
            }, true).let { r ->
                nextToken(r.parserState).let {
                    ParserResult.toResult(it, r.eval)
                }
            }.let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            // "{ a; b }" gives a BlockEval; with a single expression, that expression is used
            // directly.
            RuleTokenType.LCBRACE -> parseBlock(state.let {
                nextToken(it)
            }).let { r ->
                nextToken(r.parserState).let {
                    ParserResult.toResult(it, r.eval)
                }
            }.let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            RuleTokenType.PROP -> parseValue(state).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            RuleTokenType.PARAM -> parseValue(state).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            RuleTokenType.STRING -> parseValue(state).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            RuleTokenType.NUMBER -> parseValue(state).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            // A name followed by "(" is parsed as a call.
            RuleTokenType.ID -> parseIdOrFun(state).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            RuleTokenType.ACTION -> parseAction(state).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
            else -> throw parseError()
        }.apply {
            // An ERROR token left as lookahead after a complete operand chain is raised with the
            // scanner's position message.
            if (this.parserState.next.type == RuleTokenType.ERROR)
                throw parseError(this.parserState.next.value.toString())
        }
    }

    private fun parseOperatorChain(
        result: ParserResult,
        prevOps: ArrayDeque<RuleTokenType> = ArrayDeque(),
        prevEvals: ArrayDeque<Eval> = ArrayDeque()
    ): ParserResult {
        // Every listed type, NOT and EQUALS included, is handled as a binary operator; any other
        // lookahead ends the chain and returns the operand unchanged.
        return when (result.parserState.next.type) {
            RuleTokenType.PLUS -> processBinaryEval(
                prevOps,
                prevEvals,
                result,
                result.parserState.next.type
            )
            RuleTokenType.MINUS -> processBinaryEval(
                prevOps,
                prevEvals,
                result,
                result.parserState.next.type
            )
            RuleTokenType.MUTIPLY -> processBinaryEval(
                prevOps,
                prevEvals,
                result,
                result.parserState.next.type
            )
            RuleTokenType.DIVIDE -> processBinaryEval(
                prevOps,
                prevEvals,
                result,
                result.parserState.next.type
            )
            RuleTokenType.OR -> processBinaryEval(prevOps, prevEvals, result, result.parserState.next.type)
            RuleTokenType.AND -> processBinaryEval(prevOps, prevEvals, result, result.parserState.next.type)
            RuleTokenType.NOT -> processBinaryEval(prevOps, prevEvals, result, result.parserState.next.type)
            RuleTokenType.XOR -> processBinaryEval(prevOps, prevEvals, result, result.parserState.next.type)
            RuleTokenType.EQUALS -> processBinaryEval(
                prevOps,
                prevEvals,
                result,
                result.parserState.next.type
            )
            RuleTokenType.EEQUALS -> processBinaryEval(
                prevOps,
                prevEvals,
                result,
                result.parserState.next.type
            )
            else -> result
        }
    }

    // Folds pending operators that take priority over the new one, then parses the right operand
    // and folds whatever operators remain on the stacks.
    private fun processBinaryEval(

        prevOps: ArrayDeque<RuleTokenType>,
        prevEvals: ArrayDeque<Eval>,
        result: ParserResult,
        type: RuleTokenType

    ): ParserResult {
        // Trace of "1 + 2 * 3 - 4": at "+" nothing is pending, so "+" and 1 are pushed; at "*",
        // "+" (5) < "*" (6), so "*" and 2 are pushed. At "-", "*" folds to 2*3 and "+" folds to
        // 1+(2*3), because 6 >= 5 and 5 >= 5. "-" and that result are pushed; after 4, the final
        // fold below gives (1+(2*3))-4.
        var op = prevOps.lastOrNull()
        var ev = prevEvals.lastOrNull()
        var operand = result.eval
        // Operators and operands are pushed in pairs, so both stacks always have equal sizes.
        while (op != null && ev != null && op.priorityLeftToRight(type)) {
            prevOps.removeLast()
            prevEvals.removeLast()
            operand = BinaryEval(ev, operand, op)
            op = prevOps.lastOrNull()
            ev = prevEvals.lastOrNull()
        }
        return result.let {
            prevOps.addLast(type)
            prevEvals.addLast(operand)
            // The right operand is parsed by parseEval, and parseOperatorChain then continues with
            // the same stacks, so further operators in the chain share one pair of stacks.
            parseEval(it.let {
                nextToken(it.parserState)
            }, prevOps, prevEvals).let {
                parseOperatorChain(it, prevOps, prevEvals)
            }
        }.run {
            // The innermost call of a chain empties both stacks here, so the calls it returns
            // through find them empty and pass its result on unchanged.
            op = prevOps.lastOrNull()
            ev = prevEvals.lastOrNull()
            var folded: Eval =
                this.eval
            while (op != null && ev != null) {
                prevOps.removeLast()
                prevEvals.removeLast()
                folded = BinaryEval(ev!!, folded, op!!)
                op = prevOps.lastOrNull()
                ev = prevEvals.lastOrNull()
            }
            this.copy(eval = folded)
        }
    }

    /**
     * Accepts "if (c) { e }", any number of "elseif (c) { e }" and an optional "else { e }". Each
     * body is one expression from parseEval, so a ";" inside a body is a parse error unless it
     * sits in a nested "{ }" block. Conditions and expressions go into the builder in source
     * order.
     */
    private fun parseIf(state: ParserState): ParserResult {

        val builder = IfEval.Builder()
        return nextToken(state).run {
            checkTokenAndMoveToNextToken(this, RuleTokenType.LBRACE).let {
                parseEval(it)
            }.let {
                builder.addCondition(it.eval)
                checkTokenAndMoveToNextToken(it.parserState, RuleTokenType.RBRACE).let {
                    checkTokenAndMoveToNextToken(it, RuleTokenType.LCBRACE)
                }.let {
                    parseEval(it)
                }
            }
        }.let {
            builder.addExpression(it.eval)
            checkTokenAndMoveToNextToken(it.parserState, RuleTokenType.RCBRACE)
        }.let { parserState ->
            var ps = parserState
            while (checkToken(ps, RuleTokenType.ELSEIF)) {

                // The original state is passed, but since all states share one iterator, this
                // pulls the token after ELSEIF, which must be "(".
                ps = nextToken(state).run {
                    checkTokenAndMoveToNextToken(this, RuleTokenType.LBRACE).let {
                        parseEval(it)
                    }
                }.let {
                    builder.addCondition(it.eval)
                    checkTokenAndMoveToNextToken(it.parserState, RuleTokenType.RBRACE)
                        .let { ps ->
                            checkTokenAndMoveToNextToken(ps, RuleTokenType.LCBRACE)
                        }.let {
                            parseEval(it)
                        }
                }.let {
                    it.eval.let { ev ->
                        builder.addExpression(ev)
                    }
                    checkTokenAndMoveToNextToken(it.parserState, RuleTokenType.RCBRACE)
                }
            }
            ps
        }.run {
            // Without ELSE the state is returned as it is, and the built IfEval has no else
            // expression.
            if (checkToken(this, RuleTokenType.ELSE)) {
                parseEval(nextToken(this).run {
                    checkTokenAndMoveToNextToken(this, RuleTokenType.LCBRACE)
                }).run {
                    builder.addElseExpression(this.eval)
                    checkTokenAndMoveToNextToken(this.parserState, RuleTokenType.RCBRACE)
                }
            } else this
        }.let {
            // The finished if becomes an operand, so parseEval can continue an operator chain
            // after it.
            ParserResult.toResult(it, builder.build())
        }
    }

    /**
     * "#name(a, b)" gives an action with two argument Evals, while "#name" and "#name()" both give
     * an empty argument list. Each argument is parsed by parseEval with its own fresh stacks.
     */
    private fun parseAction(state: ParserState): ParserResult {

        val value = state.next.value
        return state.let { nextToken(it) }.let { ps ->
            if (checkToken(ps, RuleTokenType.LBRACE)) {
                mutableListOf<Eval>().let { exprs ->
                    val argsStart = nextToken(ps)
                    var argResult: ParserResult? = null
                    // A ")" right after a comma also ends the list, so "f(a,)" gives one argument.
                    while (!checkToken(argResult?.parserState ?: argsStart, RuleTokenType.RBRACE)) {

                        argResult = parseEval(argResult?.parserState ?: argsStart)
                        exprs.add(argResult.eval)
                        if (checkToken(argResult.parserState, RuleTokenType.COMMA)) {
                            argResult = argResult.copy(
                                parserState = nextToken(argResult.parserState)
                            )
                        } else {
                            break
                        }
                    }
                    // An argument not followed by "," or ")", as in "f(a b)", throws "Unexpected
                    // token" here.
                    ParserResult.toResult(
                        checkTokenAndMoveToNextToken(argResult?.parserState ?: argsStart, RuleTokenType.RBRACE),
                        ActionEval.create(
                            value,
                            exprs.toList()
                        )
                    )
                }
            } else {
                ParserResult.toResult(ps, ActionEval.create(value, emptyList()))
            }
        }
    }

    /**
     * Throws "Unexpected token" on a mismatch; otherwise consumes the expected token and returns
     * the state after it.
     */
    private fun checkTokenAndMoveToNextToken(
        state: ParserState,
        tokenType: RuleTokenType
    ): ParserState {
        if (!checkToken(state, tokenType)) {
            throw parseError()
        } else {
            return nextToken(state)
        }
    }

    private fun checkToken(state: ParserState, tokenType: RuleTokenType): Boolean {
        return state.next.type == tokenType
    }

    /**
     * A name without "(" passes null arguments, and "f()" passes an empty list, so a plain name
     * and a call with no arguments stay distinguishable.
     */
    private fun parseIdOrFun(state: ParserState): ParserResult {

        val value = state.next.value
        return state.let { nextToken(it) }.let { ps ->
            if (checkToken(ps, RuleTokenType.LBRACE)) {
                mutableListOf<Eval>().let { exprs ->
                    val argsStart = nextToken(ps)
                    var argResult: ParserResult? = null
                    while (!checkToken(argResult?.parserState ?: argsStart, RuleTokenType.RBRACE)) {

                        argResult = parseEval(argResult?.parserState ?: argsStart)
                        exprs.add(argResult.eval)
                        if (checkToken(argResult.parserState, RuleTokenType.COMMA)) {
                            argResult = argResult.copy(
                                parserState = nextToken(argResult.parserState)
                            )
                        } else {
                            break
                        }
                    }
                    ParserResult.toResult(
                        checkTokenAndMoveToNextToken(argResult?.parserState ?: argsStart, RuleTokenType.RBRACE),
                        IdOrFunEval.checkAndConvertArgType(
                            value,
                            exprs.toList()
                        )
                    )
                }

            } else {
                ParserResult.toResult(ps, IdOrFunEval.checkAndConvertArgType(value, null))
            }
        }
    }

    /**
     * Reached from parseEval only for PROP, PARAM, STRING and NUMBER; it consumes exactly that one
     * token.
     */
    private fun parseValue(state: ParserState): ParserResult {

        return when (state.next.type) {
            RuleTokenType.PROP -> {
                PropEval.checkAndConvertArgType(state.next.value)
            }
            RuleTokenType.PARAM -> {
                ParamEval.checkAndConvertArgType(state.next.value)
            }
            RuleTokenType.STRING -> {
                StringLiteralEval.checkAndConvertArgType(state.next.value)
            }
            RuleTokenType.NUMBER -> {
                NumberEval.checkAndConvertArgType(state.next.value)
            }
            else -> {
                throw parseError()
            }
        }.let {
            ParserResult.toResult(state.let {
                nextToken(it)
            }, it)
        }
    }

    /**
     * Pulls from the shared iterator; once EOF has been produced, it keeps returning EOF.
     */
    private fun nextToken(state: ParserState): ParserState {
        return ParserState(state.tokens.next(), state.tokens, state.info)
    }

    companion object {
        /**
         * Only builds the exception, which callers throw. It sits in the companion object so the
         * scanner's anonymous iterator can use it too.
         */
        private fun parseError(msg: String = "Unexpected token"): IllegalStateException {
            return IllegalStateException(msg)
        }
    }
}
