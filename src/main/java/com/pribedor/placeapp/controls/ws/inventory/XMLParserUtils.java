/*
 * Turns XML response elements into Store and Inventory objects by scanning each element's children
 * by tag name and copying their text into setters. getInventoryFromNode reads top-level fields
 * plus nested groups. If an image is present, it decodes the image from Base64 into a file under
 * the app's external pictures folder and stores that file's path on the item. getStoreFromNode
 * reads only a description, a location and a site. Unknown tags are ignored, and a tag repeated at
 * the same level overwrites the earlier value, except IMAGE, where the first one in an IMGLIB
 * wins.
 */
package com.pribedor.placeapp.controls.ws.inventory;

import android.content.Context;
import android.os.Environment;

import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;
import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;
import com.pribedor.placeapp.utils.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * XML parsing utils
 * 
 */
public class XMLParserUtils {

	/**
	 * Save photo to phone
	 * @param base64
	 * @param item_code
	 * @return the saved file, or null if writing failed
	 */
	private static File saveToFile(Context context,String base64,String store_code,String item_code) {
		// Returns null when external storage is not available, and the item then gets no photo.
		File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (picturesDir == null) {
			return null;
		}
		String root = picturesDir.getPath();
		File myDir = new File(root, "Inventory");
		myDir.mkdirs();
		// The file name is the store code and the item code joined by an underscore, so store "S1"
		// and item "42" give Inventory/S1_42, and a later item with the same pair overwrites that
		// file.
		String _uri = store_code + "_" + item_code;
		File file = new File(myDir, _uri);
		FileOutputStream out = null;
		try {
			// Rejects names that resolve outside the Inventory folder: item "x/../../y" for store
			// "A" gives A_x/../../y, whose canonical path lies in the pictures folder itself, so
			// null is returned and nothing is written.
			if (!isInsideFolder(myDir, file)) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] decode = Base64.decode(base64);
			out.write(decode);
		} catch (IOException e) {
			// An IOException from resolving paths, opening or writing yields null; the stream is
			// still closed in finally, and a failure to close is ignored.
			file = null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return file;
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// The appended separator keeps a sibling folder such as Inventory2 from passing the prefix
		// test.
		String folderPath = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}

	/**
     * Create an inventory item from an XML document
     * @param context
     * @param inventoryNode
     * @return Inventory Object
     */
	public static Inventory getInventoryFromNode(Context context,Node inventoryNode) {
        Inventory inventory = new Inventory();
        NodeList nodes = inventoryNode.getChildNodes();
        String base64PhotoValue=null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Whitespace text nodes between elements are named "#text" in the DOM, so they match
            // no branch and are passed over.
            if (node.getNodeName().equals("ITEMNUM")) {
                inventory.setItemCode(node.getTextContent());
            } else if (node.getNodeName().equals("LOCATION")) {
                inventory.setStoreCode(node.getTextContent());
            } else if (node.getNodeName().equals("ITEMSETID")) {
                inventory.setSetId(node.getTextContent());
            } else if (node.getNodeName().equals("SITEID")) {
                inventory.setSiteId(node.getTextContent());
            } else if (node.getNodeName().equals("MOP_CONFORMITE")) {
                // Only the exact text "1" counts as true; "0", empty text or any other value gives
                // false.
                inventory.setConformity("1".equals(node.getTextContent()));
            } else if (node.getNodeName().equals("MOP_CRITICITE")) {
                inventory.setCriticity(node.getTextContent());
            } else if (node.getNodeName().equals("MOP_COMMENTAIRE")) {
                inventory.setComment(node.getTextContent());
            } else if (node.getNodeName().equals("INVBALANCES")) {
				// Empty group elements are skipped, which leaves the fields they would fill unset.
				if (node.getFirstChild()!=null)
				{
					NodeList nodes2=node.getChildNodes();
					
					for (int j = 0; j < nodes2.getLength(); j++) {
						Node node2 = nodes2.item(j);
						if (node2.getNodeName().equals("BINNUM")) {
							inventory.setBox(node2.getTextContent());
						} else if (node2.getNodeName().equals("PHYSCNTDATE")) {
                            String inventoryDate=node2.getTextContent();
                            // An empty date is skipped, so the conversion is never attempted on
                            // blank text.
                            if (inventoryDate.length()>0)
                                inventory.setDateInventory(BaseWSControlImpl.getSOAPDateLong(inventoryDate));
						} else if (node2.getNodeName().equals("CURBAL")) {
							// Float.parseFloat throws NumberFormatException on empty or
							// non-numeric text, and this method does not catch it.
							inventory.setQuantity(Float.parseFloat(node2.getTextContent()));
						} else if (node2.getNodeName().equals("LOTNUM")) {
							inventory.setLot(node2.getTextContent());
						}
					}
				}
			} else if (node.getNodeName().equals("ITEM")) {
				if (node.getFirstChild()!=null)
				{
					
					NodeList nodes2=node.getChildNodes();
					
					for (int j = 0; j < nodes2.getLength(); j++) {
						Node node2 = nodes2.item(j);
						if (node2.getNodeName().equals("ROTATING")) {
							inventory.setTournant("1".equals(node2.getTextContent()));
						} else if (node2.getNodeName().equals("DESCRIPTION")) {
							inventory.setDescription(node2.getTextContent());
						} else if (node2.getNodeName().equals("MOP_CODESNCF")) {
							inventory.setRefSNCF(node2.getTextContent());
						} else if (node2.getNodeName().equals("ISSUEUNIT")) {
							inventory.setUnit(node2.getTextContent());
						}
					}
				}
			} else if (node.getNodeName().equals("IMGLIB")) {
                NodeList nodes2=node.getChildNodes();
                for (int j = 0; j < nodes2.getLength(); j++) {
                    Node node2 = nodes2.item(j);
                    if (node2.getNodeName().equals("IMAGE")) {
                        // Only the first IMAGE inside an IMGLIB is kept, though a later IMGLIB
                        // element would replace it.
                        base64PhotoValue=node2.getTextContent();
                        break;
                    }
                }
            } else if (node.getNodeName().equals("INVVENDOR")) {
                if (node.getFirstChild()!=null)
                {
                    NodeList nodes2=node.getChildNodes();
                    for (int j = 0; j < nodes2.getLength(); j++) {
                        Node node2 = nodes2.item(j);
                        if (node2.getNodeName().equals("MANUFACTURER")) {
                            inventory.setConstructor(node2.getTextContent());
                        }
                    }
                }
            } else if (node.getNodeName().equals("ASSET")) {
                if (node.getFirstChild()!=null)
                {
                    NodeList nodes2=node.getChildNodes();
                    for (int j = 0; j < nodes2.getLength(); j++) {
                        Node node2 = nodes2.item(j);
                        if (node2.getNodeName().equals("SERIALNUM")) {
                            inventory.setSerialNumber(node2.getTextContent());
                        }
                    }
                }
            }
        }
        // The photo is written after the loop, so the store and item codes used in its file name
        // are known whatever the element order; a failed write leaves the photo unset.
        if (base64PhotoValue!=null && base64PhotoValue.length()>0) {
            File photoFile=saveToFile(context, base64PhotoValue, inventory.getStoreCode(), inventory.getItemCode());
            if (photoFile!=null)
                inventory.setPhoto(photoFile.getAbsolutePath());
        }
        return inventory;
    }
	
	private static String getValueField(Node node)
	{
		// Returns the text of the first child named "a:valueField", or null when there is none,
		// including for a node with no children.
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node innerNode = nodes.item(i);
			if (innerNode.getNodeName().equals("a:valueField")) {
				return innerNode.getTextContent();
			}
		}
		return null;
	}
    
    /**
     * Create an store item from an XML document
     * @param context
     * @param storeNode
     * @return Store Object
     */
    public static Store getStoreFromNode(Context context, Node storeNode) {
        Store store = new Store();
        NodeList nodes = storeNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals("DESCRIPTION")) {
                store.setDescription(node.getTextContent());
            } else if (node.getNodeName().equals("LOCATION")) {
                store.setLocation(node.getTextContent());
            }else if (node.getNodeName().equals("SITEID")) {
                store.setSiteId(node.getTextContent());
            }
        }
		return store;
    }
}
