/*
 * Evaluates a text expression to a string with a recursive descent parser. Each evaluate call
 * builds a fresh Parser whose pos cursor is shared by all its methods. expr calls term and term
 * calls factor. factor recurses into expr for brackets and function arguments. Each method
 * consumes the text it recognises and leaves pos just after it. Symbols are read from the supplied
 * table and functions from the builtin function table.
 */
package com.torrazo.etc.minieval;

import com.torrazo.etc.minieval.functions.MiniEvalBuiltinFunctionTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates expressions such as "mem_if_dwidth / mem_if_dq_per_dqs - 1 - 0 + 1"
 * or "log2ceil(max(mem_if_cs_width, 2)) + 1".
 *
 * <pre>
 *   expr   := term   (('+' | '-') term)*
 *   term   := factor (('*' | '/') factor)*
 *   factor := number | name '(' [expr (',' expr)*] ')' | name | '(' expr ')'
 * </pre>
 * The operators work on integers (division truncates). A name is looked up in
 * the symbol table; a name followed by '(' calls the builtin function of that
 * name, whatever its case (SmartPort lower-cases the expressions it builds).
 * Values are strings: an operand on its own evaluates to its value unchanged.
 */
public class MiniEvalImpl implements IMiniEval {

    public MiniEvalImpl() {
    }

    public String evaluate( String expression, IMiniEvalSymbolTable symbols ) throws MiniEvalException {
        Parser parser = new Parser(expression, symbols);
        // expr stops at the first character it can't use, so trailing text such as the second
        // number in "1 2" is caught here rather than ignored.
        String result = parser.expr();
        parser.skipSpaces();
        if ( !parser.atEnd() ) {
            throw new MiniEvalException("Unexpected '" + parser.rest() + "' in expression '" + expression + "'");
        }
        return result;
    }

    private class Parser {
        private final String text;
        private final IMiniEvalSymbolTable symbols;
        private int pos = 0;

        Parser( String text, IMiniEvalSymbolTable symbols ) {
            this.text = text;
            this.symbols = symbols;
        }

        /**
         * Operators fold left to right: "8 - 3 - 2" gives 5 and then 3. Operands are turned into
         * integers only when an operator joins them.
         */
        String expr() throws MiniEvalException {
            String left = term();
            while ( true ) {
                skipSpaces();
                if ( atEnd() || (peek() != '+' && peek() != '-') ) {
                    return left;
                }
                char op = text.charAt(pos++);
                String right = term();
                long l = toInteger(left);
                long r = toInteger(right);
                left = Long.toString(op == '+' ? l + r : l - r);
            }
        }

        String term() throws MiniEvalException {
            String left = factor();
            while ( true ) {
                skipSpaces();
                if ( atEnd() || (peek() != '*' && peek() != '/') ) {
                    return left;
                }
                char op = text.charAt(pos++);
                String right = factor();
                long l = toInteger(left);
                long r = toInteger(right);
                // Checked first because long division by zero would throw ArithmeticException
                // instead of a MiniEvalException.
                if ( op == '/' && r == 0 ) {
                    throw new MiniEvalException("Division by zero in expression '" + text + "'");
                }
                // Long division truncates toward zero: 7 / 2 gives 3, and a symbol holding -7
                // divided by 2 gives -3.
                left = Long.toString(op == '*' ? l * r : l / r);
            }
        }

        String factor() throws MiniEvalException {
            // The first non-space character picks the rule; there is no unary minus, so "-1" ends
            // in the error at the bottom.
            skipSpaces();
            if ( atEnd() ) {
                throw new MiniEvalException("Unexpected end of expression '" + text + "'");
            }
            char c = peek();
            if ( c == '(' ) {
                pos++;
                String value = expr();
                expect(')');
                return value;
            }
            if ( Character.isDigit(c) ) {
                int start = pos;
                while ( !atEnd() && Character.isDigit(peek()) ) {
                    pos++;
                }
                // Digits are returned as written, so "007" stays "007" until an operator converts
                // it.
                return text.substring(start, pos);
            }
            if ( Character.isLetter(c) || c == '_' ) {
                int start = pos;
                while ( !atEnd() && (Character.isLetterOrDigit(peek()) || peek() == '_') ) {
                    pos++;
                }
                String name = text.substring(start, pos);
                // Spaces may sit between a name and its '(', as in "max (a, b)".
                skipSpaces();
                if ( !atEnd() && peek() == '(' ) {
                    return call(name);
                }
                if ( !symbols.contains(name) ) {
                    throw new MiniEvalException("Unknown symbol '" + name + "' in expression '" + text + "'");
                }
                return symbols.get(name);
            }
            throw new MiniEvalException("Unexpected '" + rest() + "' in expression '" + text + "'");
        }

        String call( String name ) throws MiniEvalException {
            IMiniEvalFunction function = null;
            // Names are matched ignoring case and the loop doesn't stop at a match, so if two
            // entries match, the later one is used.
            for ( MiniEvalBuiltinFunctionTable f : MiniEvalBuiltinFunctionTable.values() ) {
                if ( f.name().equalsIgnoreCase(name) ) {
                    function = f.getFunction();
                }
            }
            // The function is looked up before its arguments are parsed, so an unknown name fails
            // before any argument is evaluated.
            if ( function == null ) {
                throw new MiniEvalException("Unknown function '" + name + "' in expression '" + text + "'");
            }
            expect('(');
            List<String> args = new ArrayList<String>();
            skipSpaces();
            // An empty list such as "f()" calls the function with no arguments.
            if ( !atEnd() && peek() == ')' ) {
                pos++;
            } else {
                args.add(expr());
                skipSpaces();
                while ( !atEnd() && peek() == ',' ) {
                    pos++;
                    args.add(expr());
                    skipSpaces();
                }
                expect(')');
            }
            // The outer evaluator is passed so a function can evaluate further expressions.
            return function.eval(MiniEvalImpl.this, args);
        }

        long toInteger( String value ) throws MiniEvalException {
            try {
                // Surrounding spaces are trimmed. Text that isn't a whole number, or lies outside
                // the long range, is reported as not an integer.
                return Long.parseLong(value.trim());
            } catch ( NumberFormatException e ) {
                throw new MiniEvalException("'" + value + "' is not an integer in expression '" + text + "'");
            }
        }

        void expect( char c ) throws MiniEvalException {
            skipSpaces();
            if ( atEnd() || peek() != c ) {
                throw new MiniEvalException("Expected '" + c + "' in expression '" + text + "'");
            }
            pos++;
        }

        void skipSpaces() {
            while ( !atEnd() && Character.isWhitespace(peek()) ) {
                pos++;
            }
        }

        boolean atEnd() {
            return pos >= text.length();
        }

        /**
         * Callers check atEnd() first, since charAt past the end throws.
         */
        char peek() {
            return text.charAt(pos);
        }

        String rest() {
            return text.substring(pos);
        }
    }
}
