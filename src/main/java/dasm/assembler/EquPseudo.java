/*
 * Binds a label to an expression value. Pass one enters the symbol in the identifier table. Pass
 * two re-evaluates the expression for the listing and reports an exported symbol equated to a
 * public-based address.
 */
package dasm.assembler;

public class EquPseudo implements Instruction {
    /**
     * pass 1
     */
    public void passOne(Token label, Token op, PassOne pass1) throws DasmExcep {
        Address argx = Address.getZero();
        Errors err = pass1.err;
        IdTable idt = pass1.idt;
        
        pass1.debug("dotEqu= " + op.value);

        if (label.type != 4) { // no label
            err.error(op.position, Messages.OpsLabelExpect);
            throw new DasmExcep(DasmExcep.Syntax);
        }
        pass1.expr(argx);
        // An existing entry whose address equals the NIL address has no value yet; it keeps its
        // attribute and takes the new address, while any other existing address is reported as a
        // duplicate.
        if (idt.exists(label.value)) {
            Value val = idt.lookup(label.value);
            if (!val.addressOf().equals(Address.getNil())) {
                err.error(label.position, Messages.OpsDuplicateDef);
                throw new DasmExcep(DasmExcep.Syntax);
            }
            idt.enter(label.value, new Value(argx, val.attributeOf())); // modify address
        } else idt.enter(label.value, new Value(argx, Value.LOCAL));
    }

    /**
     * pass 2
     */
    public void passTwo(Token label, Token op, PassTwo pass2) throws DasmExcep {
        Address argx = Address.getZero();
        IdTable idt = pass2.idt;
        Errors err = pass2.err;
        Location toErrors = pass2.lex.currToken.position;

        pass2.expr(argx);
        if (label.type == 4) {
            Value val = idt.lookup(label.value);
            if (!(val == null)) {
                // a public symbol cannot be equated to a public-based expression
                if (val.attributeOf() == Value.EXPORTED && argx.isPublicBased()) err.error(toErrors, Messages.OpsExprPublic);
            }
        }

        if (pass2.listOn) {
            pass2.listSpace();
            pass2.listNum(argx);
            pass2.listLine();
        }
    }
}
