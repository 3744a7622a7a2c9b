"""Writes src/main/res/values/public.xml (and the id declarations it needs in ids.xml) from the tree's own
R classes and hard-coded resource numbers, for each resource that the app and its libraries hold.
Run after `mvn generate-sources` (it reads the unpacked AARs under target/aar) whenever a resource
is added: python3 tools/pin-resources.py
"""
import re,os,subprocess,sys,tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)),'..'))
J='src/main/java/'
def parse_r(path):
    s=open(path).read(); out=[]
    for m in re.finditer(r'class (\w+) \{(.*?)\n    \}',s,re.S):
        t=m.group(1)
        if t=='styleable': continue
        for n,v in re.findall(r'public static int (\w+) = (\d+);',m.group(2)): out.append((t,n,int(v)))
    return out
TYPEMAP={'Attr':'attr','Bool':'bool','Color2':'color','Dimen':'dimen','Drawable2':'drawable','Id':'id','Integer':'integer','Layout':'layout','Strings':'string','Style':'style',
 'LayoutResources':'layout','IdResources':'id','DrawableResources':'drawable','StyleResources':'style','Styles':'style','Ids':'id'}
def parse_hard(path):
    s=open(path).read(); out=[]; cur=None
    for line in s.split('\n'):
        m=re.search(r'class (\w+)',line)
        if m: cur=TYPEMAP.get(m.group(1))
        m=re.search(r'public static int (\w+) = (0x[0-9a-fA-F]+|\d+);',line)
        if m and cur: out.append((cur,m.group(1),int(m.group(2),0)))
    return out
wanted=parse_r(J+'com/beltenor/omnienjoy/projector/R.java')+parse_r(J+'androidx/recyclerview/R.java')
for h in ['app/resources2/AppResources.java','com/beltenor/medialib/AppResources.java','app/theme/ThemeResources.java','app/resources/ResourceIds.java']:
    wanted+=parse_hard(J+h)
# what exists: aapt's symbols for the current res (without public.xml)
SYM=tempfile.mkdtemp()
res=['src/main/res']+sorted('target/aar/x/'+d+'/res' for d in os.listdir('target/aar/x') if os.path.isdir('target/aar/x/'+d+'/res') and not re.match(r'(lifecycle-runtime|lifecycle-viewmodel|savedstate|monitor)-',d))
pub='src/main/res/values/public.xml'
saved=open(pub).read() if os.path.exists(pub) else None
if saved is not None: os.remove(pub)
cmd=['aapt','package','-f','--auto-add-overlay','-M','src/main/AndroidManifest.xml','-I','/usr/share/android-framework-res/framework-res.apk','--output-text-symbols',SYM,'-m','-J',SYM]
for r in res: cmd+=['-S',r]
p=subprocess.run(cmd,capture_output=True,text=True)
if p.returncode: print(p.stderr); sys.exit(1)
exist=set()
for line in open(SYM+'/R.txt'):
    parts=line.split()
    if parts[0]=='int' and parts[1]!='styleable': exist.add((parts[1],parts[2]))
pins={}; conflicts=[]
for t,n,v in wanted:
    xmlname=n
    if (t,n) not in exist or t in ('attr','anim'): continue
    if (t,n) in pins and pins[(t,n)]!=v: conflicts.append((t,n,v,pins[(t,n)])); continue
    pins[(t,n)]=v
byid={}
for k,v in pins.items():
    if v in byid: conflicts.append(('dup-id',k,byid[v],hex(v)))
    byid[v]=k
if conflicts: print('CONFLICTS',conflicts)
# style names: R field Theme_Lenovo_projector -> resource name with dots; aapt R.txt gives field names, find XML names
import xml.etree.ElementTree as ET
def xml_name(t,n):
    if t!='style': return n
    for f in os.listdir('src/main/res/values'):
        if f=='public.xml': continue
        for st in ET.parse('src/main/res/values/'+f).getroot().iter('style'):
            if st.get('name').replace('.','_')==n: return st.get('name')
    for r in res[1:]:
        vf=r+'/values/values.xml'
        if os.path.exists(vf):
            for st in ET.parse(vf).getroot().iter('style'):
                if st.get('name').replace('.','_')==n: return st.get('name')
    return n
lines=['<?xml version="1.0" encoding="utf-8"?>','<resources>',
 '    <!-- Pins the ids that the tree\'s own R classes (com.beltenor.omnienjoy.projector.R,',
 '         androidx.recyclerview.R) and its hard-coded resource numbers hold, for each resource that exists.',
 '         Generated from those classes; aapt numbers every other resource around these.',
 '         attr and anim keep aapt\'s own numbers: this aapt needs attr to be the first type. -->']
for (t,n),v in sorted(pins.items(),key=lambda kv:kv[1]):
    lines.append(f'    <public type="{t}" name="{xml_name(t,n)}" id="0x{v:08x}" />')
lines.append('</resources>\n')
open(pub,'w').write('\n'.join(lines))
print('pinned',len(pins),'of',len(wanted))
# An id that only a layout declares must be declared as a resource too before it can be pinned.
ids='src/main/res/values/ids.xml'
text=open(ids).read()
marker='    <!-- ids that public.xml pins: one that only a layout declares must be declared here too -->\n'
text=text[:text.index(marker)] if marker in text else text.replace('</resources>','')
pinned=sorted(n for (t,n) in pins if t=='id')
text+=marker+''.join(f'    <item type="id" name="{n}" />\n' for n in pinned if f'name="{n}"' not in text)+'</resources>\n'
open(ids,'w').write(text)
