/*
 * Reports out.csv result files whose Header lines are not closed by a Footer. The files are found
 * in the direct subdirectories of a fixed directory, and subdirectories without such files are
 * printed. Each file is scanned with a counter that goes up on Header and down on Footer. Whenever
 * a header arrives while the counter is not zero, the previous header's fourth "##" field is
 * recorded. Each file with any recorded names is printed with those names on standard output.
 */
package com.valrotra.bushchat.automation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class InvalidHeaderFooter {
	
	private static List<File> getFormulaOutFiles() {
		File dir = new File("/backup/share/output/SIR");
		File[] files = dir.listFiles();
		List<File> outs = new ArrayList<>(500);
		for(File file: files) {
			File[] arr = null;
			if(file.isDirectory()) {
				arr = file.listFiles(new FilenameFilter() {
					
					@Override
					public boolean accept(File dir, String name) {
						return name.endsWith("out.csv");
					}
				});
				if(arr == null || arr.length == 0) {
					System.out.println("No formula out :" + file);
				}else {
					for(File f: arr) {
						outs.add(f);	
					}
				}
			}
		}
		return outs;
	}

	public static void main(String[] args) throws IOException {
		List<File> files = getFormulaOutFiles();
		System.out.println("*****************************Output******************************************");
		for(File file: files) {
			hasErr(file);
		}
	}

	private static boolean hasErr(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		List<String> list = new ArrayList<>();
		try{
			String line = null;
			int chk = 0;
			String VA = null;
			while((line = br.readLine()) != null) {
				if(line.startsWith("Header")) {
					String[] data = line.split("##");
					// a second header before the footer marks the previous block as unclosed
					if(chk == 0) {
						chk++;
					}else {
						list.add(VA);
						chk = 1;
					}
					// A header still open at end of file is never recorded, because only a later
					// header records it.
					VA = data[3];
				}else if(line.startsWith("Footer")) {
					chk--;
				}
			}
		}finally {
			// Each entry starts on a new line as path followed by ",name" items, with no newline
			// after the last one.
			if(!list.isEmpty()) {
				System.out.println();
				System.out.print(file);
				for(String h :list) {
					System.out.print("," +h);
				}
			}
			br.close();
		}
		return false;
	}

}
