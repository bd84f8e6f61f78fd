/*
 * Holds the run state of a script for one Unit: opcodes, rows of int and string arguments selected
 * by commandIndex, labels that map to JumpTargets, and variables split into globals and a stack of
 * local scopes. Int arguments at or above 0x100000 refer to variables instead of literal numbers.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ParamState
{

    public Unit owner;
    
    public boolean flagged;
    
    public boolean ended;
    
    public boolean finished;
    
    public boolean repeatable;
    
    public int commandIndex;
    
    public int counter;
    
    public short opcodes[];
    
    public int intArgs[][];
    
    private static int variableOffset = 0x100000;
    
    public String stringArgs[][];
    
    public long timestamp;
    
    public Vector globals;
    
    public Vector locals;
    
    private Stack scopeStack;
    
    public Hashtable labels;
    
    public String name;
    

    public ParamState(Unit aUnit)
    {
        globals = new Vector();
        locals = new Vector();
        scopeStack = new Stack();
        labels = new Hashtable();
        owner = aUnit;
    }

    public final void enterMain()
    {
		// Execution starts at the target of the "main" label, or at command 0 when there is no
		// such label.
		JumpTarget entry =(JumpTarget)labels.get("main");
		
		if(entry==null)
		
		{	
			commandIndex=0;
			
		}

        else
			commandIndex = entry.target;
    }

    public final String toString()
    {
        StringBuffer s = new StringBuffer();
        
        s. append("参数：");
        
        
		for(int i = 0; i < intArgs[commandIndex].length; i++)
		{	
		
        s.append(intArgs[commandIndex][i]);
			s.append(" ");
		}
		for(int j = 0; j < stringArgs[commandIndex].length; j++)
		{	
		
            s.append("\"");s.append(stringArgs[commandIndex][j]);
            s.append("\"");
            s.append(" ");
		}
		return s.toString();
    }

    public final int resolveArg(int i)
    {
        int value = intArgs[commandIndex][i];
        // Example with two globals: 0x100002 minus the offset is 2, which is past the globals, so
        // locals[0] is read; values below the offset are returned as literals.
        if (value >= variableOffset)
        {
            value -= variableOffset;
            if (value < globals.size())
            {
                return ((NamedValue)globals.elementAt(value)).getValue ();
            } else
            {
                return ((NamedValue)locals.elementAt(value - globals.size())).getValue ();
            }
        } else
        {
            return value;
        }
    }

    public final boolean hasFirstArg(int i)
    {
        return intArgs[commandIndex][0] != 0;
    }

    public final String getStringArg(int i)
    {
        return stringArgs[commandIndex][i];
    }

    public final NamedValue findVariable(String s)
    {
        // Only the current local scope is searched, and the first name match wins; globals are
        // never looked at here.
        for (int i = 0; i < locals.size(); i++)
        {
            NamedValue namedvalue = (NamedValue)locals.elementAt(i);
            if (namedvalue.name.equals(s))
            {
                return namedvalue;
            }
        }

        return null;
    }

    public final void pushScope()
    {
        // Saves the current locals on the stack and starts an empty scope. popScope empties that
        // scope and restores the saved one, so calls must pair: a pop with nothing pushed throws
        // EmptyStackException.
        scopeStack.addElement(locals);
        locals = new Vector();
    }

    public final void popScope()
    {
        locals.removeAllElements();
        locals = (Vector)scopeStack.pop();
    }
}
