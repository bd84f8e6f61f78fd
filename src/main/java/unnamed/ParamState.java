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
    
    public boolean looping;
    
    public int blockIndex;
    
    public int counter;
    
    public short shortArgs[];
    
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
		JumpTarget headers =(JumpTarget)labels.get("main");
		
		if(headers==null)
		
		{	
			blockIndex=0;
			
		}

        else
			blockIndex = headers.target;
    }

    public final String toString()
    {
        StringBuffer s = new StringBuffer();
        
        s. append("参数：");
        
        
		for(int i = 0; i < intArgs[blockIndex].length; i++)
		{	
		
        s.append(intArgs[blockIndex][i]);
			s.append(" ");
		}
		for(int j = 0; j < stringArgs[blockIndex].length; j++)
		{	
		
            s.append("\"");s.append(stringArgs[blockIndex][j]);
            s.append("\"");
            s.append(" ");
		}
		return s.toString();
    }

    public final int resolveArg(int i)
    {
        int j = intArgs[blockIndex][i];
        if (j >= variableOffset)
        {
            j -= variableOffset;
            if (j < globals.size())
            {
                return ((NamedValue)globals.elementAt(j)).getValue ();
            } else
            {
                return ((NamedValue)locals.elementAt(j - globals.size())).getValue ();
            }
        } else
        {
            return j;
        }
    }

    public final boolean hasFirstArg(int i)
    {
        return intArgs[blockIndex][0] != 0;
    }

    public final String getStringArg(int i)
    {
        return stringArgs[blockIndex][i];
    }

    public final NamedValue findVariable(String s)
    {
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
        scopeStack.addElement(((Object) (locals)));
        locals = new Vector();
    }

    public final void popScope()
    {
        locals.removeAllElements();
        locals = (Vector)scopeStack.pop();
    }
}
