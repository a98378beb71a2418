/*
 * Builds a TableFlagsProperties node for a table element. onElementStart copies the firstRow,
 * firstCol, lastRow, lastCol, bandRow and bandCol attributes when present. onChildStart sends
 * tableStyle to TableStyleHandler, tableStyleId to TextRunHandler, and each fill tag (noFill,
 * solidFill, gradFill, blipFill, pattFill) to its own fill handler. onChildEnd stores every
 * finished child node under the tag's local name.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.fill.SolidFillHandler;

import org.xml.sax.Attributes;

public final class TableStylePartHandler extends ElementHandler
{

	public TableStylePartHandler(ParserContext ctx)
	{
		super(ctx);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("tableStyle")){
			child = new TableStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("tableStyleId")){
			// TextRunHandler ignores nested elements and only gathers character data into a
			// TableStyleIdValue node, which is then stored under "tableStyleId".
			child = new TextRunHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("noFill")){
			// Each fill kind has its own handler, and its node is keyed by the fill tag; for
			// example, a solidFill child is stored under "solidFill".
			child = new com.quaviza.parser.fill.NoFillHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("solidFill")){
			child = new SolidFillHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("gradFill")){
			child = new com.quaviza.j.fill.GradientFillHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("blipFill")){
			child = new com.quaviza.drawing.parse.BlipFillHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("pattFill")){
			child = new com.quaviza.j.fill.PatternFillHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new com.quaviza.parser.fill.GroupFillHandler(context);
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
		element = new com.quaviza.slide.table.TableFlagsProperties();
		String w = attributes.getValue("");
		if (w != null){
			element.putAttribute("", w);
		}
		// One variable is reused for every lookup, and each value is written only when present;
		// for example, a tag with just bandRow="1" gets a bandRow entry and none of the other five
		// flags.
		w = attributes.getValue("firstRow");
		if (w != null){
			element.putAttribute("firstRow", w);
		}
		w = attributes.getValue("firstCol");
		if (w != null){
			element.putAttribute("firstCol", w);
		}
		w = attributes.getValue("lastRow");
		if (w != null){
			element.putAttribute("lastRow", w);
		}
		w = attributes.getValue("lastCol");
		if (w != null){
			element.putAttribute("lastCol", w);
		}
		w = attributes.getValue("bandRow");
		if (w != null){
			element.putAttribute("bandRow", w);
		}
		w = attributes.getValue("bandCol");
		if (w != null){
			element.putAttribute("bandCol", w);
		}
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		// The tag's local name is the key, so a fill node and the style nodes sit side by side
		// under distinct keys.
		TreeNode me = child.getElement();
		if (me != null){
			element.putChild(aLocalName, me);
		}
	}
}
