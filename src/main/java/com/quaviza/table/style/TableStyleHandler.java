/*
 * Parses one table style into a TableCellStyleLookup node keyed by table region. onElementStart
 * records styleId and styleName. onChildStart gives each region tag, including wholeTbl, firstRow,
 * lastRow, firstCol, lastCol, seCell, swCell, NeCell and NwCell, a fresh TableCellStyleHandler.
 * onChildEnd stores the node that handler built under the region's local name. TableStyleIdHandler
 * uses this class for tblStyle children, and TableStylePartHandler uses it for tableStyle
 * children.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TableStyleHandler extends ElementHandler
{

	public TableStyleHandler(ParserContext ctx)
	{
		super(ctx);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("")){
			child = new FillStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("wholeTbl")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("firstCol")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("lastCol")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("firstRow")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("lastRow")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("seCell")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("swCell")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("NeCell")){
			child = new TableCellStyleHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("NwCell")){
			child = new TableCellStyleHandler(context);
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
		element = new com.quaviza.slide.table.TableCellStyleLookup();
		// Both attributes are optional; a style that has only styleId gets no styleName entry.
		String styleId = attributes.getValue("styleId");
		String styleName = attributes.getValue("styleName");
		if (styleId != null){
			element.putAttribute("styleId", styleId);
		}
		if (styleName != null){
			element.putAttribute("styleName", styleName);
		}
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		// Keys come from the tag's local name, so the wholeTbl and firstRow results land under
		// separate keys even though both are built by TableCellStyleHandler.
		TreeNode me = child.getElement();
		if (me != null){
			element.putChild(aLocalName, me);
		}
	}
}
