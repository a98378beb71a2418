/*
 * Parses one table cell into a TableCell node. onElementStart copies the span and merge
 * attributes. onChildStart sends a txBody child to TextBodyHandler and other children to
 * TcPrHandler or NamedElementHandler. onChildEnd attaches each finished child node: most are
 * appended with addChild, and one name-matched case is stored under a fixed key.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.drawing.parse.TextBodyHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TableCellBodyHandler extends ElementHandler
{

	public TableCellBodyHandler(ParserContext ctx)
	{
		super(ctx);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("txBody")){
			child = new TextBodyHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new TcPrHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length)
	{
		
	}

	@Override
	public final void onElementStart(String name, Attributes attributes)
	{
		element = new com.quaviza.presentation.model.table.TableCell();
		// rowSpan, gridSpan, hMerge and vMerge are kept as raw strings; nothing is parsed to a
		// number here, so a malformed span is not rejected at this point.
		String rowSpan = attributes.getValue("rowSpan");
		String gridSpan = attributes.getValue("gridSpan");
		String hMerge = attributes.getValue("hMerge");
		String vMerge = attributes.getValue("vMerge");
		if (rowSpan != null){
			element.putAttribute("rowSpan", rowSpan);
		}
		if (gridSpan != null){
			element.putAttribute("gridSpan", gridSpan);
		}
		if (hMerge != null){
			element.putAttribute("hMerge", hMerge);
		}
		if (vMerge != null){
			element.putAttribute("vMerge", vMerge);
		}
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		// The branch tests the child's node name (me.name), not the tag's local name, so placement
		// depends on how the child handler named its node.
		TreeNode me = child.getElement();
		if (me != null){
			if (me.name.equalsIgnoreCase("")){
				element.putChild("", me);
			}else{
				element.addChild(me);
			}
		}
	}
}
